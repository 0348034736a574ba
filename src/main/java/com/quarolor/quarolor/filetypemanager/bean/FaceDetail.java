package com.quarolor.quarolor.filetypemanager.bean;

/**
 * One picture of a face group: the group id and the picture's path on the disk.
 */
public class FaceDetail {
    private String id;
    private String path;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
