package com.quarolor.quarolor.aiconnect.model;

/**
 * Contract for unbinding the cloud disk identified by authId, using the given token.
 */
public interface IUnBindCloudDiskModel {
    void unBind(String authId, String token);
}
