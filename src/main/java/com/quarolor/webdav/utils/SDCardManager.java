package com.quarolor.webdav.utils;

import android.os.Environment;

import java.io.File;

/**
 * The local folder that files from the device are downloaded into, and that "My downloads" lists:
 * &lt;external storage&gt;/quarolor/download.
 */
public class SDCardManager {

    private static final String DOWNLOAD_DIR = "quarolor" + File.separator + "download";

    /**
     * The download folder's path, created when missing.
     */
    public static String getCachePath() {
        File dir = getDownloadPathFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    public static File getDownloadPathFile() {
        return new File(Environment.getExternalStorageDirectory(), DOWNLOAD_DIR);
    }
}
