/*
 * Event carrying one boolean flag, given at construction and changeable later through
 * setNoChecked.
 */
package com.quarolor.webdav.EventBus;

public class DownloadItemNoCheckedEvent {
    private boolean isNoChecked;

    public DownloadItemNoCheckedEvent(boolean isNoChecked) {
        this.isNoChecked = isNoChecked;
    }


    public boolean isNoChecked() {
        return isNoChecked;
    }

    public void setNoChecked(boolean noChecked) {
        isNoChecked = noChecked;
    }
}
