package com.quarolor.webdav.library.exception;

/**
 * The file or directory to act on does not exist.
 * The message says which path or host.
 */
public class NoSuchFileException extends Exception {

    public NoSuchFileException(String message) {
        super(message);
    }
}
