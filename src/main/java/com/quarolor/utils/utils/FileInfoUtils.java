package com.quarolor.utils.utils;

import android.net.Uri;

import java.math.BigDecimal;

public class FileInfoUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Percent-encodes a URL or path for the device's HTTP/WebDAV server: every character except
     * letters, digits, "_-!.~'()*", "/", ":" and "%" is encoded, so "http://host:80/a b/文.jpg"
     * keeps its scheme, host and slashes and becomes "http://host:80/a%20b/%E6%96%87.jpg", and a
     * URL built from FileInfo.getUri(), which is encoded already, stays as it is.
     */
    public static String encodeUri(String uri) {
        return Uri.encode(uri, "/:%");
    }

    /**
     * A byte count in the largest unit (B, KB, MB, GB, TB; 1024 apart) that keeps it at least 1,
     * with scale decimals, e.g. (1536, 2) gives "1.50KB". Bytes have no decimals: "0B", "512B".
     */
    public static String convertFileSize(long size, int scale) {
        if (size < 1024) {
            return size + UNITS[0];
        }
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString() + UNITS[unit];
    }

    /**
     * A name fits a file when it is non-empty, at most 255 characters, not "." or "..", and has
     * none of \ / : * ? " < > | nor control characters.
     */
    public static boolean isValidFileName(String name) {
        if (name == null || name.length() == 0 || name.length() > 255 || name.equals(".") || name.equals("..")) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x20 || "\\/:*?\"<>|".indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }
}
