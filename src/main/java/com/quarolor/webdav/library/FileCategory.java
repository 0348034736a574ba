package com.quarolor.webdav.library;

import com.quarolor.webdav.library.filter.AllFilter;
import com.quarolor.webdav.library.filter.FileFilter;

/**
 * Kinds of file, told apart by the lower-case extension of the name (FileUtil.filterFileCategory).
 * Directories and unknown extensions are OTHERS.
 */
public enum FileCategory {
    AUDIO("mp3", "wav", "flac", "aac", "m4a", "ogg", "wma", "ape", "amr"),
    VIDEO("mp4", "mkv", "avi", "rmvb", "rm", "asf", "divx", "mpg", "mpeg", "mpe", "wmv", "vob", "mov", "3gp",
            "flv", "m4v", "ts", "webm"),
    IMAGE("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"),
    DOCUMENT("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "wps", "rtf", "epub"),
    APPLICATION("apk"),
    BIT_TORRENT("torrent"),
    OTHERS;

    private final String[] mSuffixes;

    FileCategory(String... suffixes) {
        mSuffixes = suffixes;
    }

    /**
     * The lower-case extensions of this kind, without the dot; empty for OTHERS.
     */
    public String[] getSuffixes() {
        return mSuffixes.clone();
    }

    /**
     * Accepts the files of this kind; the OTHERS filter accepts everything.
     */
    public FileFilter getFilter() {
        if (this == OTHERS) {
            return new AllFilter();
        }
        return file -> file.category() == this;
    }
}
