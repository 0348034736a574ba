package com.quarolor.webdav.library.util;

import com.quarolor.webdav.library.FileCategory;
import com.quarolor.webdav.library.FileInfo;
import com.quarolor.webdav.library.filter.FileFilter;
import com.quarolor.webdav.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FileUtil {

    /**
     * A new list of the files the filter accepts, in their order.
     */
    public static List<FileInfo> filter(List<FileInfo> files, FileFilter filter) {
        List<FileInfo> accepted = new ArrayList<>();
        for (FileInfo file : files) {
            if (filter.accept(file)) {
                accepted.add(file);
            }
        }
        return accepted;
    }

    /**
     * The category of a file name by its extension, ignoring case: "A.MP3" is AUDIO, "notes" OTHERS.
     */
    public static FileCategory filterFileCategory(String name) {
        String suffix = Utils.extension(name).toLowerCase(Locale.US);
        for (FileCategory category : FileCategory.values()) {
            for (String s : category.getSuffixes()) {
                if (s.equals(suffix)) {
                    return category;
                }
            }
        }
        return FileCategory.OTHERS;
    }
}
