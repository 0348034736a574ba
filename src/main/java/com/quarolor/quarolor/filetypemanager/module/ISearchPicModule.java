package com.quarolor.quarolor.filetypemanager.module;

/**
 * Searches pictures on device mac by type and path in the given order.
 */
public interface ISearchPicModule {
    void getData(String mac, String type, String path, String order);
}
