/*
 * Field-free event type; an instance signals only through its class.
 */
package com.quarolor.utils.callback;

/**
 * 类描述：设备wifi连接状态状态发布
 */
public class GetDeviceWifiConnectStatusEventBus {

    public GetDeviceWifiConnectStatusEventBus() {
    }
}
