package com.quarolor.webdav.iinterface;

/**
 * Told the device folder that the user picked as the target of a copy, move or upload.
 */
public interface CopyFileCallback {
    void doCopy(String path);
}
