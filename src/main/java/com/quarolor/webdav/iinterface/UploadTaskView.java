/*
 * Upload counterpart: loading, the list of TransferEntity rows, and an empty state.
 */
package com.quarolor.webdav.iinterface;

import com.quarolor.webdav.bean.TransferEntity;

import java.util.List;

/**
 * 上传任务列表的界面
 */
public interface UploadTaskView {
    void showUploadLoading();

    void updataUploadRecyclerView(List<TransferEntity> list);

    void showUploadDataEmpty();
}
