package com.quarolor.webdav.library.filter;

import com.quarolor.webdav.library.FileCategory;
import com.quarolor.webdav.library.FileInfo;

/**
 * Accepts audio files, by the category of their name.
 */
public class AudioFilter implements FileFilter {
    @Override
    public boolean accept(FileInfo file) {
        return file.category() == FileCategory.AUDIO;
    }
}
