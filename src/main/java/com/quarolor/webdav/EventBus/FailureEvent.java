/*
 * Holds the failed task's id, its direction and its sync flag; the constructor takes the upload
 * flag first.
 */
package com.quarolor.webdav.EventBus;

/**
 * 传输任务失败
 */
public class FailureEvent {
    public final long mID;
    public final boolean mIsUpload;
    public final boolean mIsSyncEvent;

    public FailureEvent(boolean isUpload, long id, boolean isSync) {
        this.mIsUpload = isUpload;
        this.mID = id;
        this.mIsSyncEvent = isSync;
    }
}
