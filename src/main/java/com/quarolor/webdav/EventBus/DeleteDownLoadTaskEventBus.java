/*
 * Empty marker event; subscribers react to its type alone.
 */
package com.quarolor.webdav.EventBus;

public class DeleteDownLoadTaskEventBus {
    //EventBus:删除所有下载完成任务
}
