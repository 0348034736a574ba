/*
 * Plain holder for one release record, with getters and setters and no checks; unset string fields
 * stay null.
 */
package com.quarolor.quarolor.aboutme.bean;

/**
 * Latest Android app release: its version, download url, notes and whether the update is forced
 * (isforce 1).
 */
public class UpdateDetail {
    private String version;
    private String url;
    private String description;
    /**
     * An int, not a boolean, so it is 0 when never set.
     */
    private int isforce;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsforce() {
        return isforce;
    }

    public void setIsforce(int isforce) {
        this.isforce = isforce;
    }
}
