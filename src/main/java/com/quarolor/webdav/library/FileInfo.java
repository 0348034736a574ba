/*
 * Declares a read-only view of one file-system entry: name and location strings, type flags,
 * Calendar timestamps, size, category, suffix, existence and permission checks.
 */
package com.quarolor.webdav.library;

import java.util.Calendar;

public interface FileInfo {

    String getName();

    String getUri();

    String getPath();

    String getParent();

    boolean isDir();

    boolean isFile();

    Calendar lastModified();

    Calendar createTime();

    long size();

    FileCategory category();

    String suffix();

    boolean exists();

    boolean canRead();

    boolean canWrite();
}
