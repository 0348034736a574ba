package com.quarolor.quarolor.filetypemanager.bean;

/**
 * One favourite picture: its path on the disk and the time (seconds) it was added.
 */
public class CollectDataDetail {
    private String path;
    private String time;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
