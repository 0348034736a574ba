/*
 * Fieldless marker event; subscribers match on the class only.
 */
package com.quarolor.webdav.EventBus;

public class DownloadPauseEvent {
    //EventBus:取消下载任务
}
