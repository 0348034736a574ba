package com.quarolor.webdav.library.exception;

/**
 * The server refused the request, or could not be reached.
 * The message says which path or host.
 */
public class AccessViolationException extends Exception {

    public AccessViolationException(String message) {
        super(message);
    }
}
