package com.quarolor.quarolor.main.bean;

import com.quarolor.utils.bean.IBigFile;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One picture or video from the phone's media store. parentID and parentName are the bucket
 * (album folder) id and name; dateParentId groups the items taken on one day, as yyyyMMdd.
 */
public class MediaInfo extends IBigFile {
    public long parentID;
    public String parentName;
    public long dateParentId;

    public MediaInfo() {
    }

    public MediaInfo(String name, String path, long size, long lastModify, long parentID, String parentName) {
        super(name, path, false, size, lastModify, null);
        this.parentID = parentID;
        this.parentName = parentName;
        this.dateParentId = Long.valueOf(new SimpleDateFormat("yyyyMMdd").format(new Date(lastModify)));
    }

    public long getParentID() {
        return parentID;
    }

    public void setParentID(long parentID) {
        this.parentID = parentID;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public long getDateParentId() {
        return dateParentId;
    }

    public void setDateParentId(long dateParentId) {
        this.dateParentId = dateParentId;
    }
}
