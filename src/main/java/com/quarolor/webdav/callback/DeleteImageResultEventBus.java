/*
 * Carries a success flag and a path, both set together in the constructor.
 */
package com.quarolor.webdav.callback;

public class DeleteImageResultEventBus {
    public boolean mIsSuccess;
    public String mPath;
    public DeleteImageResultEventBus(boolean isSuccess,String path){
        this.mIsSuccess=isSuccess;
        this.mPath=path;
    }

    /**
     * Both fields are public, so these accessors are not the only way to read or change them.
     */
    public boolean ismIsSuccess() {
        return mIsSuccess;
    }

    public void setmIsSuccess(boolean mIsSuccess) {
        this.mIsSuccess = mIsSuccess;
    }

    public String getmPath() {
        return mPath;
    }

    public void setmPath(String mPath) {
        this.mPath = mPath;
    }
}
