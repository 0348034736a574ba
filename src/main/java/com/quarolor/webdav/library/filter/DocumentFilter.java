package com.quarolor.webdav.library.filter;

import com.quarolor.webdav.library.FileCategory;
import com.quarolor.webdav.library.FileInfo;

/**
 * Accepts document files, by the category of their name.
 */
public class DocumentFilter implements FileFilter {
    @Override
    public boolean accept(FileInfo file) {
        return file.category() == FileCategory.DOCUMENT;
    }
}
