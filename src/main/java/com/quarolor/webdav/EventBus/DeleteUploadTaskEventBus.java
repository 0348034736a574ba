/*
 * Marker event without fields; its type is the whole message.
 */
package com.quarolor.webdav.EventBus;

public class DeleteUploadTaskEventBus {
    //EventBus:删除所以上传完成任务
}
