/*
 * Stand-in for Fast Android Networking's DownloadListener; called on the main thread, once.
 */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface DownloadListener {
    void onDownloadComplete();

    void onError(ANError error);
}
