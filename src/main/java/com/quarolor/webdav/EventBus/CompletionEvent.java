/*
 * Carries a finished transfer's direction and sync flag, plus the DownloadInfo record read back
 * through getDownloadInfo. All three are fixed at construction, and the constructor takes the
 * upload flag first.
 */
package com.quarolor.webdav.EventBus;

import greenDao.DownloadInfo;

/**
 * 传输任务完成, with the finished download's record (null for an upload)
 */
public class CompletionEvent {
    public final boolean mIsUpload;
    public final boolean mIsSyncEvent;
    private final DownloadInfo downloadInfo;

    public CompletionEvent(boolean isUpload, DownloadInfo downloadInfo, boolean isSync) {
        this.mIsUpload = isUpload;
        this.downloadInfo = downloadInfo;
        this.mIsSyncEvent = isSync;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }
}
