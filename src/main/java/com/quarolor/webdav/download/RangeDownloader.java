package com.quarolor.webdav.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP GET of a URL into a file. With resume set, a file that already holds n bytes asks only for
 * the rest with "Range: bytes=n-" and appends to it; a server that answers 200 instead of 206 sends the
 * whole file, which then replaces the partial one. Used by DownLoadManager and TransferService.
 */
public class RangeDownloader {

    public interface Progress {
        /**
         * done counts the bytes in the file; total is -1 when the server gives no length.
         */
        void onProgress(long done, long total);
    }

    private volatile boolean stopped;

    public void stop() {
        stopped = true;
    }

    /**
     * @return true when the whole body is in the file, false when stop() ended it first
     * @throws IOException on a status other than 200/206 (e.g. 404 for a missing file) or a broken
     *                     connection
     */
    public boolean download(String url, File file, boolean resume, Progress progress) throws IOException {
        long start = resume && file.exists() ? file.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        if (start > 0) {
            conn.setRequestProperty("Range", "bytes=" + start + "-");
        }
        try {
            int code = conn.getResponseCode();
            if (code == 416 && start > 0) {
                // The partial file is not a prefix of the remote one any more: fetch it whole.
                conn.disconnect();
                return download(url, file, false, progress);
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            if (code == HttpURLConnection.HTTP_OK) {
                start = 0;
            }
            String length = conn.getHeaderField("Content-Length");
            long total = length == null ? -1 : start + Long.parseLong(length.trim());
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long done = start;
            progress.onProgress(done, total);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, start > 0);
            try {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    progress.onProgress(done, total);
                    if (stopped) {
                        return false;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (total >= 0 && done < total) {
                throw new IOException("connection closed at " + done + " of " + total + " bytes");
            }
            return true;
        } finally {
            conn.disconnect();
        }
    }
}
