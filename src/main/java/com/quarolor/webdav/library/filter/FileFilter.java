/*
 * Single-method predicate deciding whether a FileInfo is accepted; AllFilter is one
 * implementation.
 */
package com.quarolor.webdav.library.filter;

import com.quarolor.webdav.library.FileInfo;

public interface FileFilter {

    boolean accept(FileInfo file);
}
