/*
 * Stand-in for Fast Android Networking's DownloadProgressListener; called on the main thread.
 * totalBytes is the response's Content-Length, or -1 when the server sends none.
 */
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
