package com.quarolor.utils.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.quarolor.utils.application.GlobalApplication;

import java.io.File;

/**
 * Size and clearing of the app's cache: the internal and external cache folders, which also hold
 * Glide's image disk cache. Both calls do file I/O and must run off the main thread.
 */
public class FileOperationHelper {
    private static FileOperationHelper instance;

    public static synchronized FileOperationHelper getInstance() {
        if (instance == null) {
            instance = new FileOperationHelper();
        }
        return instance;
    }

    private File[] getCacheDirs() {
        Context context = GlobalApplication.getInstance();
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    /**
     * Total bytes of the files in the cache folders.
     */
    public long getCacheSize() {
        long size = 0;
        for (File dir : getCacheDirs()) {
            size += sizeOf(dir);
        }
        return size;
    }

    /**
     * Empties the cache folders. Glide's disk cache is cleared through Glide so that its journal
     * stays valid; everything else in them is deleted.
     */
    public void clearCache() {
        Glide.get(GlobalApplication.getInstance()).clearDiskCache();
        for (File dir : getCacheDirs()) {
            File[] children = dir == null ? null : dir.listFiles();
            if (children == null) {
                continue;
            }
            for (File child : children) {
                if (!child.getName().equals(DiskCache.Factory.DEFAULT_DISK_CACHE_DIR)) {
                    delete(child);
                }
            }
        }
    }

    private long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (!file.delete()) {
            LogUtils.i("FileOperationHelper", "delete failed :" + file.getPath());
        }
    }
}
