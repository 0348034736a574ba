/*
 * Callbacks used to start a bind and then receive its success or error.
 */
package com.quarolor.quarolor.binddevice.presenter;

/**
 * 绑定设备
 */

public interface IBindDevicePresenter {

    void onBind(String mac);

    void onBindError(String desc);

    void onBindSuccess();
}
