package com.quarolor.webdav.iinterface;

/**
 * Outcome of renaming a file on the device.
 */
public interface RenameFileListener {
    void renameComplete();

    void renameError(String msg);

    void renameSuccess();
}
