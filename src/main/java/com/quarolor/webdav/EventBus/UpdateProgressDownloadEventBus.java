package com.quarolor.webdav.EventBus;

import greenDao.DownloadInfo;

/**
 * 描述: 更新进度条
 */

public class UpdateProgressDownloadEventBus {
    public final long mID;
    public final int mProgress;
    public final String mFilename;
    public final boolean mIsUpload;
    public final boolean mIsSyncEvent;
    /**
     * Filled from the rootPath constructor argument.
     */
    public final String from;
    /**
     * Filled from the relativePath constructor argument.
     */
    public final String to;
    /**
     * Filled from the deviceName constructor argument.
     */
    private final String deviceId;
    /**
     * Boxed Long, so it can hold null.
     */
    private final Long totalSize;

    public UpdateProgressDownloadEventBus(boolean isUpload,long id, int progress, String filename, boolean isSync,
                                          String rootPath, String relativePath, String deviceName, Long totalSize) {
        this.mIsUpload = isUpload;
        this.mID = id;
        this.mProgress = progress;
        this.mFilename = filename;
        this.mIsSyncEvent = isSync;
        this.from = rootPath;
        this.to = relativePath;
        this.deviceId = deviceName;
        this.totalSize = totalSize;
    }

    public long getId(){
      return  mID;
    }
    public int getmProgress(){
        return mProgress;
    }
    /**
     * Builds a new DownloadInfo and sets only its state from mProgress: exactly 100 maps to state
     * 0, and any other value, such as 99 or 0, maps to state 2; no other field is set here.
     */
    public DownloadInfo toDownloadInfo() {
        DownloadInfo dmFile = new DownloadInfo();
        if (mProgress == 100) {
            dmFile.setState(0);
        } else {
            dmFile.setState(2);
        }
        return dmFile;
    }

}
