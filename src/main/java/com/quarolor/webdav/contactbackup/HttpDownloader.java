/*
 * Fetches one URL over HTTP and streams the body into a file under external storage, returning 0
 * or -1 instead of throwing.
 */
package com.quarolor.webdav.contactbackup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file with a plain HTTP GET into external storage.
 */
public class HttpDownloader {

    /**
     * Saves url to &lt;sd root&gt;&lt;dir&gt;&lt;fileName&gt;, replacing an older copy.
     *
     * @return 0 on success, -1 on any failure (the partial file is removed)
     */
    public int downfile(String url, String dir, String fileName) {
        // Plain concatenation, so dir must carry its own separators: dir "/contacts/" and name
        // "a.vcf" give "<root>/contacts/a.vcf".
        File file = new File(new FileUtils().getSDPATH() + dir + fileName);
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows 10 s to connect and 30 s of silence between reads before the read fails.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            // A non-2xx status returns before the file is opened, so an older copy stays
            // untouched.
            if (connection.getResponseCode() / 100 != 2) {
                return -1;
            }
            in = connection.getInputStream();
            // false truncates an existing file instead of appending to it.
            out = new FileOutputStream(file, false);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            // The stream is closed before the delete and then nulled, so finally does not close it
            // again.
            closeQuietly(out);
            out = null;
            file.delete();
            return -1;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
