/*
 * Stand-in for Fast Android Networking's AndroidNetworking (not served by any registry here):
 * only the download entry point and cancel-by-tag that FilesMasterUtils calls. The download is
 * real, done by OkHttp (see ANRequest).
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }

    /** Cancels every running download whose tag equals the given one; they report nothing more. */
    public static void cancel(Object tag) {
        ANRequest.cancel(tag);
    }
}
