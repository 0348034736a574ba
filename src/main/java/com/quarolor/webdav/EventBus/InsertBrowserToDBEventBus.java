/*
 * Event pairing one FileInfo with an int type code; both are public fields that the getters and
 * setters also expose, so either route reads and changes the same values.
 */
package com.quarolor.webdav.EventBus;

import com.quarolor.webdav.library.FileInfo;

/**
 * 描述:浏览器收藏的网页保存到数据库
 */

public class InsertBrowserToDBEventBus {

    public FileInfo mFile;
    public int mType;

    public InsertBrowserToDBEventBus(FileInfo dmFile, int mType) {
        this.mFile = dmFile;
        this.mType = mType;
    }

    public FileInfo getmFile() {
        return mFile;
    }

    public void setmFile(FileInfo mFile) {
        this.mFile = mFile;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }
}
