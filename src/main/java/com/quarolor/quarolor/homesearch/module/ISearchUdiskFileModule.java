/*
 * Single entry point that starts a file search for a name.
 */
package com.quarolor.quarolor.homesearch.module;

public interface ISearchUdiskFileModule {
    void onSearchData(String searchName);
}
