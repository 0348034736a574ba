package com.quarolor.quarolor.homesearch.bean;

/**
 * One search hit on the disk. type is a letter: P picture, V video, A audio, T document, others
 * unknown. diskName is the upper-cased disk key and ssid that disk's display name; size is the
 * byte count and mtime milliseconds, both as text.
 */
public class SeachResultInfo {
    private String name;
    private String path;
    private String type;
    private String diskName;
    private String ssid;
    private String size;
    private String mtime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDiskName() {
        return diskName;
    }

    public void setDiskName(String diskName) {
        this.diskName = diskName;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }
}
