/*
 * Stand-in for Fast Android Networking's ANError: the failure handed to DownloadListener.onError
 * (an I/O error, or an HTTP status that is not 2xx).
 */
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
