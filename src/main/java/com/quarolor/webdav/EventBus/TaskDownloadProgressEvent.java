package com.quarolor.webdav.EventBus;

/**
 * 下载任务的进度 (also posted at 100 when an upload completes, with isUpload true)
 */
public class TaskDownloadProgressEvent {
    private long id;
    private int percent;
    private boolean isUpload;

    public TaskDownloadProgressEvent(long id, int percent, boolean isUpload) {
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
