/*
 * Event carrying a single path string given at construction.
 */
package com.quarolor.quarolor.aiconnect.eventbus;

public class BackupUpdateEventBus {
    private String mPath;

    public BackupUpdateEventBus(String path) {
        mPath = path;
    }

    public String getmPath() {
        return mPath;
    }
}
