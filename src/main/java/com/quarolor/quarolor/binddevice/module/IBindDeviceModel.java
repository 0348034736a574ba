/*
 * Contract for starting a device bind identified by its MAC address.
 */
package com.quarolor.quarolor.binddevice.module;

/**
 * 绑定设备
 */

public interface IBindDeviceModel {

    void bindDevice(String mac);
}
