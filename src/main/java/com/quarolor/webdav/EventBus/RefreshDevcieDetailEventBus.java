/*
 * Marker event with no fields; only its type is delivered.
 */
package com.quarolor.webdav.EventBus;

public class RefreshDevcieDetailEventBus {
    //EventBus:状态为非连接状态
}
