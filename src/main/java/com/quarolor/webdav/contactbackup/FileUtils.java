package com.quarolor.webdav.contactbackup;

import android.os.Environment;

/**
 * Location of the external storage root that contact downloads are kept under.
 */
public class FileUtils {

    /**
     * The external storage root, without a trailing separator.
     */
    public String getSDPATH() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
