package com.quarolor.quarolor.aiconnect.model;

/**
 * Implemented by GetCloudModel, where the caller supplies the login token directly.
 */
public interface IGetCloudModel {
    /**
     * get net disk info
     */
    void getCloud(String token);
}
