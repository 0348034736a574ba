package com.quarolor.quarolor.aiconnect.model;

/**
 * Contract for unbinding the cloud disk identified by authId from the given device.
 */
public interface IUnBindCloudDiskModel {
    void unBind(String authId, String deviceId);
}
