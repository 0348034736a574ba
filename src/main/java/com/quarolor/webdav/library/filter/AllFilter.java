/*
 * FileFilter that accepts every argument, null included, since it never reads it.
 */
package com.quarolor.webdav.library.filter;

import com.quarolor.webdav.library.FileInfo;

public class AllFilter implements FileFilter {
    @Override
    public boolean accept(FileInfo file) {
        return true;
    }
}
