package com.quarolor.quarolor.aboutme.module;

/**
 * Starts fetching device info by serial; results arrive through a presenter callback.
 */
public interface IGetFlowModel {
    void getDeviceFlow(String serail);
}
