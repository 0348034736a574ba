/*
 * Fieldless marker event; the class itself is the message.
 */
package com.quarolor.webdav.EventBus;

public class TaskUploadAdapterEventBus {

    //EventBus:刷新任务上传列表
}
