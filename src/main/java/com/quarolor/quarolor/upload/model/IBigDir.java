package com.quarolor.quarolor.upload.model;

import com.quarolor.utils.bean.IBigFile;
import com.quarolor.utils.utils.IBigFileTypeUtils;

import java.io.File;

public class IBigDir extends IBigFile {

    public boolean mIsSDCardPath = false;

    public DirType mDirType = DirType.OTHER;

    public IBigDir() {
        isDir = true;
    }

    /**
     * mPath is always set. Name, modify time, size and type are filled only when the file exists
     * and can be read; otherwise they keep their defaults. Returns this so the call can be
     * chained.
     */
    public IBigFile initLocalFileByPath(String pathString) {
        this.mPath = pathString;
        File tmp = new File(pathString);
        if (tmp.canRead() && tmp.exists()) {
            this.mName = tmp.getName();
            this.mLastModify = tmp.lastModified();
            this.mSize = tmp.length();
            this.mType = IBigFileTypeUtils.getFileCategoryTypeByName(pathString);
        }
        return this;
    }

    public enum DirType {
        PICTRUE, VIDEO, AUDIO, DOC, OTHER,
    }

}
