/*
 * Maps each sort order offered to the user onto a new comparator. getSorter reads the direction
 * from the constant's name suffix and picks the sorter class from the field the constant names.
 */
package com.quarolor.webdav.library.sort;

import com.quarolor.webdav.library.FileInfo;

import java.util.Comparator;

/**
 * The sort orders offered to the user, each backed by one of the four sorters.
 */
public enum FileSorter {
    FILE_NAME_ASCENDING,
    FILE_NAME_DESCENDING,
    FILE_SIZE_ASCENDING,
    FILE_SIZE_DESCENDING,
    FILE_DATE_ASCENDING,
    FILE_DATE_DESCENDING,
    FILE_SUFFIX_ASCENDING,
    FILE_SUFFIX_DESCENDING;

    public Comparator<FileInfo> getSorter() {
        // FILE_SIZE_DESCENDING does not end with "_ASCENDING", so it gets false. A constant
        // renamed without this suffix would sort descending.
        boolean ascending = name().endsWith("_ASCENDING");
        switch (this) {
            case FILE_NAME_ASCENDING:
            case FILE_NAME_DESCENDING:
                return new FileNameSorter(ascending);
            case FILE_SIZE_ASCENDING:
            case FILE_SIZE_DESCENDING:
                return new FileSizeSorter(ascending);
            case FILE_DATE_ASCENDING:
            case FILE_DATE_DESCENDING:
                return new FileDateSorter(ascending);
            // Both suffix constants land here, and so would any constant added without its own
            // case.
            default:
                return new FileSuffixSorter(ascending);
        }
    }
}
