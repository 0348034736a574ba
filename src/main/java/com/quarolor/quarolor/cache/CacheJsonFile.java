package com.quarolor.quarolor.cache;

import android.text.TextUtils;

import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * The store behind the *CacheManager classes: one raw JSON reply per device and list, kept in
 * memory and in the file external cache dir / mac / name (beside the folder cache of
 * CacheFoldersManager), so it outlives the process and goes with "clear cache".
 */
class CacheJsonFile {
    private static final String TAG = CacheJsonFile.class.getSimpleName();
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /** mac/name -> JSON of the files written by this process. */
    private static final Map<String, String> MEMORY = new HashMap<>();

    private CacheJsonFile() {
    }

    static synchronized void write(String mac, String name, String json) {
        File file = file(mac, name);
        if (file == null || TextUtils.isEmpty(json)) {
            return;
        }
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, false);
            out.write(json.getBytes(UTF_8));
            MEMORY.put(file.getPath(), json);
        } catch (IOException e) {
            LogUtils.i(TAG, "write cache exception :" + e.getMessage());
        } finally {
            close(out);
        }
    }

    /**
     * The saved JSON, or null when there is none (never saved, cleared, or the cache dir was
     * emptied).
     */
    static synchronized String read(String mac, String name) {
        File file = file(mac, name);
        if (file == null || !file.isFile()) {
            if (file != null) {
                MEMORY.remove(file.getPath());
            }
            return null;
        }
        String json = MEMORY.get(file.getPath());
        if (json != null) {
            return json;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            json = new String(bytes, 0, n, UTF_8);
            MEMORY.put(file.getPath(), json);
        } catch (IOException e) {
            LogUtils.i(TAG, "read cache exception :" + e.getMessage());
        } finally {
            close(in);
        }
        return json;
    }

    static synchronized void delete(String mac, String name) {
        File file = file(mac, name);
        if (file != null) {
            MEMORY.remove(file.getPath());
            file.delete();
        }
    }

    /**
     * Null until a manager's getInstance has named a device.
     */
    private static File file(String mac, String name) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        GlobalApplication app = GlobalApplication.getInstance();
        File dir = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
        return new File(new File(dir, mac), name);
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
