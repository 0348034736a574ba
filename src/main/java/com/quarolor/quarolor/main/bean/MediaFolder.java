package com.quarolor.quarolor.main.bean;

import java.util.ArrayList;

/**
 * A phone album folder: its media, its name and path, and the bucket id (parentHash) shared by
 * its items. selected marks the folder as chosen, e.g. for album backup.
 */
public class MediaFolder {
    private ArrayList<MediaInfo> mediaInfoList;
    private String folderName;
    public boolean selected;
    private long parentHash;
    private String folderPath;

    public MediaFolder(ArrayList<MediaInfo> mediaInfoList, String folderName, boolean selected, long parentHash, String folderPath) {
        this.mediaInfoList = mediaInfoList;
        this.folderName = folderName;
        this.selected = selected;
        this.parentHash = parentHash;
        this.folderPath = folderPath;
    }

    public ArrayList<MediaInfo> getMediaInfoList() {
        return mediaInfoList;
    }

    public String getFolderName() {
        return folderName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getParentHash() {
        return parentHash;
    }

    public String getFolderPath() {
        return folderPath;
    }
}
