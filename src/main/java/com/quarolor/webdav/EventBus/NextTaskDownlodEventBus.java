/*
 * Event carrying one DownloadInfo record, set at construction and read through getDownloadInfo.
 */
package com.quarolor.webdav.EventBus;

import greenDao.DownloadInfo;

/**
 * 下载的下一条任务
 */

public class NextTaskDownlodEventBus {
    private DownloadInfo downloadInfo;
    public NextTaskDownlodEventBus(DownloadInfo downloadInfo){
        this.downloadInfo = downloadInfo;
    }
    public DownloadInfo getDownloadInfo(){
        return downloadInfo;
    }


}
