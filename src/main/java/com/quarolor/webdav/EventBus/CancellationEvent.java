/*
 * Holds the stopped task's id, whether it was an upload, and whether it came from syncing; the
 * constructor takes the upload flag first.
 */
package com.quarolor.webdav.EventBus;

/**
 * 传输任务被停止
 */
public class CancellationEvent {
    public final long mID;
    public final boolean mIsUpload;
    public final boolean mIsSyncEvent;

    public CancellationEvent(boolean isUpload, long id, boolean isSync) {
        this.mIsUpload = isUpload;
        this.mID = id;
        this.mIsSyncEvent = isSync;
    }
}
