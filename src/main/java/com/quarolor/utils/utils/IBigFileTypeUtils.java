package com.quarolor.utils.utils;

import java.util.Arrays;
import java.util.List;

public class IBigFileTypeUtils {
    private static final List<String> PICTURE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    private static final List<String> VIDEO = Arrays.asList("mp4", "mkv", "avi", "rmvb", "rm", "asf", "divx", "mpg",
            "mpeg", "mpe", "wmv", "vob", "mov", "3gp", "flv", "m4v", "ts");
    private static final List<String> MUSIC = Arrays.asList("mp3", "wav", "flac", "aac", "m4a", "ogg", "wma", "ape", "amr");
    private static final List<String> BOOK = Arrays.asList("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx",
            "wps", "rtf", "epub");

    /**
     * Category of a file from the extension of its name or path, ignoring case. A null name or an
     * unknown extension gives E_OTHER_CATEGORY; folders are not recognised here.
     */
    public static IBigFileCategoryType getFileCategoryTypeByName(String name) {
        if (name == null) {
            return IBigFileCategoryType.E_OTHER_CATEGORY;
        }
        String suffix = FileUtil.getFileSuffix(name).toLowerCase();
        if (PICTURE.contains(suffix)) {
            return IBigFileCategoryType.E_PICTURE_CATEGORY;
        } else if (VIDEO.contains(suffix)) {
            return IBigFileCategoryType.E_VIDEO_CATEGORY;
        } else if (MUSIC.contains(suffix)) {
            return IBigFileCategoryType.E_MUSIC_CATEGORY;
        } else if (BOOK.contains(suffix)) {
            return IBigFileCategoryType.E_BOOK_CATEGORY;
        } else if ("apk".equals(suffix)) {
            return IBigFileCategoryType.E_APPLICATION_CATEGORY;
        }
        return IBigFileCategoryType.E_OTHER_CATEGORY;
    }
}
