/*
 * Callback contract with one method that receives a device connection status data object.
 */
package com.quarolor.utils.callback;

import com.quarolor.utils.bean.GetDeviceConnectStatusData;

/**
 * 类描述：设备wifi连接状态监听器
 */
public interface GetDeviceWifiConnectStatusListener {
    void getDeviceWifiConnectStats(GetDeviceConnectStatusData getDeviceConnectStatusData);
}
