/*
 * Carries only the id of the finished task, set once at construction.
 */
package com.quarolor.webdav.EventBus;

/**
 * 下载任务（或文件夹任务）完成
 */
public class TaskDownloadComplete {
    private long id;

    public TaskDownloadComplete(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
