package com.quarolor.quarolor.aboutme.module;

/**
 * Deletes a device by serial; DeleteDeviceModel sends the request and reports to its presenter.
 */
public interface IDeleteDeviceModel {
    void onDeleteDevice(String serail);
}
