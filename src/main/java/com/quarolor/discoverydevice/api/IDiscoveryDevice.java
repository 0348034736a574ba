/*
 * Declares starting and stopping device discovery with a change listener, plus keeping a device
 * alive by serial, cancelling that, and disconnecting.
 */
package com.quarolor.discoverydevice.api;

import com.quarolor.discoverydevice.IBigSdk;

public interface IDiscoveryDevice {

    void startDiscoveryDevice(IBigSdk.AddDeviceChangedListener listener);

    void stopDiscoveryDevice();

    void keppDeviceAlive(String serial);

    void disConnectDevice();

    void cancelDeviceAlive();

}
