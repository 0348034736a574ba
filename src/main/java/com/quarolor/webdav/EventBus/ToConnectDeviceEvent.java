/*
 * Empty event class; only its type reaches subscribers.
 */
package com.quarolor.webdav.EventBus;

public class ToConnectDeviceEvent {
    //EventBus:跳转到引导界面等待连接你我云
}
