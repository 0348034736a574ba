/*
 * Event posted by UploadResetBinAsyncTask that carries whether the reset file upload succeeded;
 * its value is fixed at construction.
 */
package com.quarolor.quarolor.aboutme.eventbus;

public class UploadResetBinEventBus {
    private boolean mIsSuccess;

    public UploadResetBinEventBus(boolean isSuccess) {
        mIsSuccess = isSuccess;
    }

    public boolean ismIsSuccess() {
        return mIsSuccess;
    }
}
