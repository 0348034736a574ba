package com.quarolor.webdav.library.filter;

import com.quarolor.webdav.library.FileCategory;
import com.quarolor.webdav.library.FileInfo;

/**
 * Accepts image files, by the category of their name.
 */
public class ImageFilter implements FileFilter {
    @Override
    public boolean accept(FileInfo file) {
        return file.category() == FileCategory.IMAGE;
    }
}
