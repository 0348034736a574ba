/*
 * Marker event with no fields; its class alone is delivered.
 */
package com.quarolor.webdav.EventBus;

public class WebDavChoseFileEventBus {
    //EventBus:WebDav-ChoseFileActivity取消所有选中文件
}
