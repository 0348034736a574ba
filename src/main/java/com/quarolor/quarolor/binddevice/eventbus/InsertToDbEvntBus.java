/*
 * Event carrying a boolean outcome, set at construction and read or changed through the public
 * field or its accessors.
 */
package com.quarolor.quarolor.binddevice.eventbus;

public class InsertToDbEvntBus {
    public boolean mIsSuccess;
    public InsertToDbEvntBus(boolean isSuccess){
        mIsSuccess = isSuccess;
    }

    public boolean ismIsSuccess() {
        return mIsSuccess;
    }

    public void setmIsSuccess(boolean mIsSuccess) {
        this.mIsSuccess = mIsSuccess;
    }
}
