/*
 * Event pairing a MediaFile with an insert flag; both are fixed at construction.
 */
package com.quarolor.webdav.EventBus;

import com.quarolor.utils.bean.MediaFile;

public class InsertToRecentDbEventBus {
    /**
     * Boxed Boolean, so it can be null, and getmIsInsert returns that null as is.
     */
    private Boolean mIsInsert;
    private MediaFile updateRecentFile;
    public InsertToRecentDbEventBus(Boolean mIsInsert,MediaFile updateRecentFile){
        this.mIsInsert = mIsInsert;
        this.updateRecentFile = updateRecentFile;
    }

    public MediaFile getUpdateRecentFile() {
        return updateRecentFile;
    }

    public Boolean getmIsInsert() {
        return mIsInsert;
    }
}
