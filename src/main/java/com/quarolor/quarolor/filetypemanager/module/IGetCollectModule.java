package com.quarolor.quarolor.filetypemanager.module;

/**
 * Requests the collect list for the device given by mac, sending the user token.
 */
public interface IGetCollectModule {
    void getCollect(String mac, String token);
}
