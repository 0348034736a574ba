/*
 * Carries one flag, set at construction, telling receivers whether all download items are checked.
 */
package com.quarolor.webdav.EventBus;

public class DownloadItemCheckAllEvent {
    private boolean isCheckAll;

    public DownloadItemCheckAllEvent(boolean isCheckAll) {
        this.isCheckAll = isCheckAll;
    }

    public boolean isCheckAll() {
        return isCheckAll;
    }
}
