/*
 * Holds the task id together with the upload and sync flags, fixed at construction; note that the
 * constructor takes the upload flag before the id.
 */
package com.quarolor.webdav.EventBus;

/**
 * 下载任务完成，列表切换到下一个任务
 */
public class CompleteDownloadEventBus {
    public final long mID;
    public final boolean mIsUpload;
    public final boolean mIsSyncEvent;

    public CompleteDownloadEventBus(boolean isUpload, long id, boolean isSync) {
        this.mIsUpload = isUpload;
        this.mID = id;
        this.mIsSyncEvent = isSync;
    }
}
