package com.quarolor.webdav.library.exception;

/**
 * A directory to create, or the target of a copy or move, already exists.
 * The message says which path or host.
 */
public class DirectoryAlreadyExistsException extends Exception {

    public DirectoryAlreadyExistsException(String message) {
        super(message);
    }
}
