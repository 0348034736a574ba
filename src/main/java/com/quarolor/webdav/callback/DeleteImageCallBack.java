/*
 * Wraps a single IBigFile set in the constructor; no setter replaces it.
 */
package com.quarolor.webdav.callback;

import com.quarolor.utils.bean.IBigFile;

public class DeleteImageCallBack {
    private IBigFile mDmFile;

    public DeleteImageCallBack(IBigFile dmFile) {
        this.mDmFile = dmFile;
    }

    public IBigFile getmDmFile() {
        return mDmFile;
    }
}
