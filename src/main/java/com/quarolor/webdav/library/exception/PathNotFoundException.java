package com.quarolor.webdav.library.exception;

/**
 * A directory to enter, or to copy or move into, does not exist.
 * The message says which path or host.
 */
public class PathNotFoundException extends Exception {

    public PathNotFoundException(String message) {
        super(message);
    }
}
