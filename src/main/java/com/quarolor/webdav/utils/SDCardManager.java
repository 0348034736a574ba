package com.quarolor.webdav.utils;

import com.quarolor.webdav.download.dbcontrol.FileHelper;

import java.io.File;

/**
 * The local folder that files from the device are downloaded into, and that "My downloads" lists:
 * the download manager's folder for the current device (FileHelper.dowloadFilePath).
 */
public class SDCardManager {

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
        return new File(FileHelper.dowloadFilePath);
    }
}
