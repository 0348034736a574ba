package com.quarolor.utils.utils;

import android.webkit.MimeTypeMap;

public class FileUtil {
    /**
     * The name after the last "/", or the whole path when it has none.
     */
    public static String getFileNameFromPath(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The extension of the file name in path, without the dot and in its own case ("a/b.JPG"
     * gives "JPG"); "" when the name has no dot.
     */
    public static String getFileSuffix(String path) {
        String name = getFileNameFromPath(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * MIME type for the extension of fileName from the system table, or the catch-all
     * type when the extension is unknown.
     */
    public static String getMIMEType(String fileName) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileSuffix(fileName).toLowerCase());
        return type == null ? "*/*" : type;
    }
}
