package com.quarolor.webdav.library.play.util;

/**
 * Player helpers. The extension rule is com.quarolor.webdav.utils.Utils.extension's.
 */
public class Utils {

    /**
     * "a/b.mp3" gives "mp3"; a name without an extension gives "".
     */
    public static String getFileExtension(String name) {
        return com.quarolor.webdav.utils.Utils.extension(name);
    }
}
