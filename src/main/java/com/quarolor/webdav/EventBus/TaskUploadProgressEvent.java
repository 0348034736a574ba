/*
 * Carries an upload task's id, its progress percent and an upload flag, all set at construction.
 * The sender gives the flag, and the class does not fix it.
 */
package com.quarolor.webdav.EventBus;

/**
 * 上传任务的进度
 */
public class TaskUploadProgressEvent {
    private long id;
    private int percent;
    private boolean isUpload;

    public TaskUploadProgressEvent(long id, int percent, boolean isUpload) {
        this.id = id;
        this.percent = percent;
        this.isUpload = isUpload;
    }

    public long getId() {
        return id;
    }

    public int getPercent() {
        return percent;
    }

    public boolean isUpload() {
        return isUpload;
    }
}
