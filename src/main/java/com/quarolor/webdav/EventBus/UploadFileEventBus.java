/*
 * Event carrying a list of FileInfo entries together with a destination path string; both can be
 * replaced through setters after construction.
 */
package com.quarolor.webdav.EventBus;

import com.quarolor.webdav.library.FileInfo;

import java.util.List;

public class UploadFileEventBus {
    private List<FileInfo> mList;
    private String mToPath;
    public UploadFileEventBus(List<FileInfo> list,String toPath){
        // The list is stored by reference, so changes the poster makes afterwards are visible to
        // subscribers.
        this.mList =list;
        this.mToPath = toPath;
    }

    public List<FileInfo> getmList() {
        return mList;
    }

    public void setmList(List<FileInfo> mList) {
        this.mList = mList;
    }

    public String getmToPath() {
        return mToPath;
    }

    public void setmToPath(String mToPath) {
        this.mToPath = mToPath;
    }




}
