/*
 * Event object wrapping one DownloadInfo; unlike the delete events, it has a setter, so the
 * wrapped record can be replaced.
 */
package com.quarolor.webdav.callback;

import greenDao.DownloadInfo;

/*描述：重启失败下载任务通知*/
public class RestartFailedDownloadTask {
    private DownloadInfo downloadInfo;

    public RestartFailedDownloadTask(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }
}
