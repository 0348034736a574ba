package com.quarolor.quarolor.upload.model;

import com.quarolor.quarolor.main.bean.MediaInfo;

import java.util.ArrayList;

/**
 * One row of the picture date list: up to four pictures of one day, with that day's id (the
 * section the row belongs to) and its date text (the section header).
 */
public class ImageFolder {
    public ArrayList<MediaInfo> list;
    public long dateParentId;
    public String date;

    public ImageFolder(ArrayList<MediaInfo> list, long dateParentId, String date) {
        this.list = list;
        this.dateParentId = dateParentId;
        this.date = date;
    }
}
