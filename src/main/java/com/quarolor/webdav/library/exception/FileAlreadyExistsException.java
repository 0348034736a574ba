package com.quarolor.webdav.library.exception;

/**
 * A file to create already exists.
 * The message says which path or host.
 */
public class FileAlreadyExistsException extends Exception {

    public FileAlreadyExistsException(String message) {
        super(message);
    }
}
