package com.quarolor.webdav.library.exception;

/**
 * An explorer could not be built: no host, or the server could not be reached.
 * The message says which path or host.
 */
public class ConstructorException extends Exception {

    public ConstructorException(String message) {
        super(message);
    }
}
