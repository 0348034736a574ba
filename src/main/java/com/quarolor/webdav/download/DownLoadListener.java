package com.quarolor.webdav.download;

import com.quarolor.webdav.download.dbcontrol.bean.SQLDownLoadInfo;

/**
 * 下载的监听，用于展示下载的进度
 */
public interface DownLoadListener {
    void onStart(SQLDownLoadInfo downLoadInfo);//表示开始下载
    /**
     * Only progress and stop carry the isSupportBreakpoint flag. Start, success and error do not.
     */
    void onProgress(SQLDownLoadInfo downLoadInfo,boolean isSupportBreakpoint);//下载的进度
    void onStop(SQLDownLoadInfo downLoadInfo,boolean isSupportBreakpoint);//下载暂停
    void onSuccess(SQLDownLoadInfo downLoadInfo);//下载成功
    void onError(SQLDownLoadInfo downLoadInfo);//下载失败
}
