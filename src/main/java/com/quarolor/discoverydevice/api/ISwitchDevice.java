/*
 * Declares starting and stopping device discovery and reading the current list of discovered
 * devices.
 */
package com.quarolor.discoverydevice.api;

import com.quarolor.utils.bean.IBigDeviceDetail;

import java.util.List;

public interface ISwitchDevice {

    void startDiscoveryDevice();

    List<IBigDeviceDetail> getDeviceList();

    void stopDiscoveryDevice();
}
