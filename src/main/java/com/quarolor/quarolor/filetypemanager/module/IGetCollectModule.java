package com.quarolor.quarolor.filetypemanager.module;

/**
 * Requests the collection named collectName for the device given by mac.
 */
public interface IGetCollectModule {
    void getCollect(String mac, String collectName);
}
