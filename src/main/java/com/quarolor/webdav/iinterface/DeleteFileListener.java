package com.quarolor.webdav.iinterface;

/**
 * Outcome of deleting files on the device.
 */
public interface DeleteFileListener {
    void deleteComplete();

    void deleteError(String msg);
}
