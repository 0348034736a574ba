package com.quarolor.quarolor.filetypemanager.module;

/**
 * Searches pictures on device mac for user userId by searchName and style.
 */
public interface ISearchPicModule {
    void getData(String userId, String mac, String searchName, String style);
}
