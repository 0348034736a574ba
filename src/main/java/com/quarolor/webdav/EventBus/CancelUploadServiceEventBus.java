/*
 * Marker event with no fields; subscribers react to its type alone.
 */
package com.quarolor.webdav.EventBus;

public class CancelUploadServiceEventBus {
    //EventBus:DataTransferService关闭所有Socket连接
}
