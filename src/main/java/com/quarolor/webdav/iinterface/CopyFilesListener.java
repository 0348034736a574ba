package com.quarolor.webdav.iinterface;

import com.quarolor.webdav.library.FileInfo;

/**
 * Outcome of copying or moving files on the device.
 */
public interface CopyFilesListener {
    void copyError(String msg);

    void copySuccess();

    void copyComplete();

    void copyFileExists(FileInfo fileInfo);
}
