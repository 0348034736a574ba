package com.quarolor.webdav.library.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Absolute "/"-separated paths on the server. A directory path ends with "/", the root is "/".
 */
public class PathUtil {

    /**
     * Joins the parts with single separators into an absolute path, ending with "/" when isDir:
     * (true, "/") gives "/", (false, "/a/", "b.txt") "/a/b.txt", (true, "a", "b") "/a/b/".
     */
    public static String appendPath(boolean isDir, String... parts) {
        StringBuilder b = new StringBuilder();
        for (String part : parts) {
            for (String seg : part.split("/")) {
                if (!seg.isEmpty()) {
                    b.append('/').append(seg);
                }
            }
        }
        if (isDir || b.length() == 0) {
            b.append('/');
        }
        return b.toString();
    }

    /**
     * Resolves "." and ".." in an absolute path; ".." stops at the root. A trailing "/", "." or ".."
     * gives a directory path: "/a/./b/../c/" gives "/a/c/", "/a/b/.." gives "/a/".
     */
    public static String normalize(String path) {
        List<String> segs = new ArrayList<>();
        for (String seg : path.split("/")) {
            if (seg.equals("..")) {
                if (!segs.isEmpty()) {
                    segs.remove(segs.size() - 1);
                }
            } else if (!seg.isEmpty() && !seg.equals(".")) {
                segs.add(seg);
            }
        }
        boolean isDir = path.endsWith("/") || path.endsWith("/.") || path.endsWith("/..");
        return appendPath(isDir, segs.toArray(new String[0]));
    }

    /**
     * The last segment: "/a/b.txt" and "/a/b.txt/" give "b.txt", the root gives "".
     */
    public static String getName(String path) {
        String p = strip(path);
        return p.substring(p.lastIndexOf('/') + 1);
    }

    /**
     * The directory holding the path, with a trailing "/": "/a/b/" gives "/a/", the root gives "/".
     */
    public static String getParent(String path) {
        String p = strip(path);
        return p.isEmpty() ? "/" : p.substring(0, p.lastIndexOf('/') + 1);
    }

    /**
     * The path without its trailing "/"; the root gives "".
     */
    public static String strip(String path) {
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }
}
