/*
 * Event reporting a success flag together with a list of CollectDetail entries; both are set in
 * the constructor and can be replaced later through the setters.
 */
package com.quarolor.webdav.EventBus;

import com.quarolor.utils.bean.CollectDetail;

import java.util.List;

/**
 * 添加收藏完成
 */

public class CollectFileEventBus {
    private boolean mIsSuccess;
    private List<CollectDetail> mList;

    public CollectFileEventBus(boolean isSuccess,List<CollectDetail> list ) {
        this.mIsSuccess = isSuccess;
        // The list is kept by reference and nothing checks it for null.
        this.mList =list;
    }

    public List<CollectDetail> getmList() {
        return mList;
    }

    public void setmList(List<CollectDetail> mList) {
        this.mList = mList;
    }

    public boolean ismIsSuccess() {
        return mIsSuccess;
    }

    public void setmIsSuccess(boolean mIsSuccess) {
        this.mIsSuccess = mIsSuccess;
    }
}
