/*
 * Holds the task's id, its direction and its sync flag, fixed at construction; the constructor
 * takes the upload flag before the id.
 */
package com.quarolor.webdav.EventBus;

/**
 * 传输任务跳过了文件
 */
public class SkipFileEventBus {
    public final long mID;
    public final boolean mIsUpload;
    public final boolean mIsSyncEvent;

    public SkipFileEventBus(boolean isUpload, long id, boolean isSync) {
        this.mIsUpload = isUpload;
        this.mID = id;
        this.mIsSyncEvent = isSync;
    }
}
