package com.quarolor.utils.utils;

import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;

import com.quarolor.utils.application.GlobalApplication;

import java.io.File;

/**
 * Roots of the phone's storage volumes and their capacity.
 */
public class SDCardUtil {
    /**
     * Root of the primary (built-in) storage, or "" when it is not mounted.
     */
    public static String getPrimarySDCard() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Root of the first mounted secondary volume (removable SD card), or "" when there is none.
     * The root is what precedes "/Android/" in the app's files dir on that volume.
     */
    public static String getSlaverSDCard() {
        File[] dirs = ContextCompat.getExternalFilesDirs(GlobalApplication.getInstance(), null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getAbsolutePath();
                int index = path.indexOf("/Android/");
                return index > 0 ? path.substring(0, index) : path;
            }
        }
        return "";
    }

    /**
     * Same as getSlaverSDCard.
     */
    public static String getSlaveSDCard() {
        return getSlaverSDCard();
    }

    /**
     * Total bytes of the volume holding path; 0 when it cannot be read.
     */
    public static long getTotalSizeOf(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Bytes free for the app on the volume holding path; 0 when it cannot be read.
     */
    public static long getAvailableSizeOf(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
