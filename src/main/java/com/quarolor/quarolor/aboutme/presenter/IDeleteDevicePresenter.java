/*
 * Callbacks for deleting a device: the request plus its success and error outcomes.
 */
package com.quarolor.quarolor.aboutme.presenter;

public interface IDeleteDevicePresenter {
    void onDeleteDevice(String serial,String serverAddress);
    void onDeleteSuccess();
    void onError(String desc);
}
