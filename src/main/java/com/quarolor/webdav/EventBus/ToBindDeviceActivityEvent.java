/*
 * Marker event with no data; subscribers match on its type.
 */
package com.quarolor.webdav.EventBus;

public class ToBindDeviceActivityEvent {
    //EventBus:跳转到ScanIpActivity.
}
