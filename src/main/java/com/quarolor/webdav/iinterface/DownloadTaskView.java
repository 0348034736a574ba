/*
 * Callbacks a presenter uses to show loading, the download entities, and whether any exist.
 */
package com.quarolor.webdav.iinterface;

import com.quarolor.webdav.bean.TransferEntity;

import java.util.List;

/**
 * 下载任务列表的界面
 */
public interface DownloadTaskView {
    void showLoadingView();

    void updataRecyclerView(List<TransferEntity> list);

    void hasData();

    void hasNoData();
}
