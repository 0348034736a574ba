/*
 * Holds the started task's id, its direction and its sync flag, fixed at construction; the upload
 * flag comes first in the constructor.
 */
package com.quarolor.webdav.EventBus;

/**
 * 传输任务开始
 */
public class TransferStartEvent {
    public final long mID;
    public final boolean mIsUpload;
    public final boolean mIsSyncEvent;

    public TransferStartEvent(boolean isUpload, long id, boolean isSync) {
        this.mIsUpload = isUpload;
        this.mID = id;
        this.mIsSyncEvent = isSync;
    }
}
