package com.quarolor.quarolor.filetypemanager.bean;

/**
 * One face group: its id, the name the user gave it and the path of its cover picture.
 */
public class PeopleDetail {
    private String pid;
    private String name;
    private String path;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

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
}
