/*
 * Holds a single success flag, set by the constructor and later read or changed through the
 * accessor pair or directly, since the field is public.
 */
package com.quarolor.utils.callback;

public class ImageViewIsSuccessEventBus {

    public boolean mIsSuccess;

    public ImageViewIsSuccessEventBus(boolean mIsSuccess){
        this.mIsSuccess = mIsSuccess;
    }

    public boolean ismIsSuccess() {
        return mIsSuccess;
    }

    public void setmIsSuccess(boolean mIsSuccess) {
        this.mIsSuccess = mIsSuccess;
    }
}
