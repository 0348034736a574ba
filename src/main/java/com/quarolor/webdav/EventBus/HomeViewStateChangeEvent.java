/*
 * Event bundling an int state, a current path and a list of FileInfo, all stored as public mutable
 * fields that subscribers read directly.
 */
package com.quarolor.webdav.EventBus;

import com.quarolor.webdav.library.FileInfo;

import java.util.List;

//view state change in HomePageFragment when click edit button
public class HomeViewStateChangeEvent {
    public int state;
    public String currentPath;
    public List<FileInfo> fileList;
    public HomeViewStateChangeEvent(int state, String currentPath, List<FileInfo> fileList) {
        this.state = state;
        this.currentPath = currentPath;
        this.fileList = fileList;
    }
}
