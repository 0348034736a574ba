/*
 * Event carrying the IBigFile that a delete action refers to.
 */
package com.quarolor.quarolor.aiconnect.callback;

import com.quarolor.utils.bean.IBigFile;

public class DeleteImageCallBack {
    private IBigFile mDmFile;

    public DeleteImageCallBack(IBigFile dmFile) {
        mDmFile = dmFile;
    }

    public IBigFile getmDmFile() {
        return mDmFile;
    }

}
