package com.quarolor.quarolor.aiconnect.model;

/**
 * Contract for checking whether a cloud disk is bound to the given authid.
 */
public interface ICheckAuthCloudModel {
    /**
     * @param authid
     * check is bind cloud disk
     */
    void check(String authid);
}
