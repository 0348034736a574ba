/*
 * Contract for starting a file search for a given name string.
 */
package com.quarolor.quarolor.homesearch.module;

public interface ISearchUdiskFileByPhpModule {
    void searchUdiskFileByPhp(String searchName);
}
