package com.quarolor.utils.bean;

/**
 * A file that can enter the recent-browse list. Subclasses keep their own path, directory flag and
 * type; the m-prefixed fields serve entries that are not a MediaFile.
 */
public abstract class BaseMediaFile {
    private String mName;
    private String mPath;
    private long mSize;
    /**
     * Last time the file was viewed, in ms.
     */
    private long time;

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmPath() {
        return mPath;
    }

    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

    public long getmSize() {
        return mSize;
    }

    public void setmSize(long mSize) {
        this.mSize = mSize;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public abstract String getLocalPath();

    public abstract void setLocalPath(String localPath);

    public abstract boolean isDir();

    public abstract void setDir(boolean isDir);

    public abstract int getFileType();

    public abstract void setFileType(int fileType);
}
