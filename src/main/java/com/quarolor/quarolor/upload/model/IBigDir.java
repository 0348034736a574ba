/*
 * A directory entry in the file model: it flags itself as a directory and can fill its name, time,
 * size and category from a local path.
 */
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
     * Sets mPath in every case, but reads name, time, size and category only when the path can be
     * read, and returns this so calls can be chained.
     */
    public IBigFile initLocalFileByPath(String pathString) {
        this.mPath = pathString;
        File file = new File(pathString);
        if (file.canRead() && file.exists()) {
            this.mName = file.getName();
            this.mLastModify = file.lastModified();
            this.mSize = file.length();
            this.mType = IBigFileTypeUtils.getFileCategoryTypeByName(pathString);
        }
        return this;
    }

    public enum DirType {
        PICTRUE, VIDEO, AUDIO, DOC, OTHER,
    }

}
