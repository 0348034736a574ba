/*
 * Carries one flag, set at construction, which is true when the download list is in normal mode.
 */
package com.quarolor.webdav.EventBus;

public class DownloadEditModeChangeEvent {
    private boolean isNormal;

    public DownloadEditModeChangeEvent(boolean isNormal) {
        this.isNormal = isNormal;
    }

    public boolean isNormal() {
        return isNormal;
    }
}
