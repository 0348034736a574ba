package com.quarolor.webdav.library.exception;

/**
 * A path that had to name a directory is empty or names a file.
 * The message says which path or host.
 */
public class IllegalDirectoryPathException extends Exception {

    public IllegalDirectoryPathException(String message) {
        super(message);
    }
}
