/*
 * Orders FileInfo entries by name. The entry equal to a DotFile comes first, then the entry equal
 * to a DotDotFile, then directories ahead of files. Entries of the same kind are then compared by
 * collation key. The direction flag negates only that name comparison, so the fixed leading
 * entries and grouping never move.
 */
package com.quarolor.webdav.library.sort;

import com.quarolor.webdav.library.DotDotFile;
import com.quarolor.webdav.library.DotFile;
import com.quarolor.webdav.library.FileInfo;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;

public class FileNameSorter implements Comparator<FileInfo> {

    private final boolean mIsAscending;

    public FileNameSorter(boolean ascending) {
        mIsAscending = ascending;
    }

    @Override
    public int compare(FileInfo lhs, FileInfo rhs) {
        int ret = 0;
        DotFile dot = new DotFile();
        DotDotFile dotDot = new DotDotFile();

        if (lhs.equals(dot)) {
            if (!rhs.equals(dot)) {
                ret = -1;
            }
        } else if (rhs.equals(dot)) {
            ret = 1;
        } else if (lhs.equals(dotDot)) {
            if (!rhs.equals(dotDot)) {
                ret = -1;
            }
        } else if (rhs.equals(dotDot)) {
            if (!lhs.equals(dotDot)) {
                ret = 1;
            }
        } else if (lhs.isDir() && rhs.isFile()) {
            ret = -1;
        } else if (lhs.isFile() && rhs.isDir()) {
            ret = 1;
        } else {
            // Lowercasing each name before building the default-locale collation key makes the
            // order ignore case. For example, "Beta" and "alpha" become "beta" and "alpha", so
            // alpha sorts first when ascending.
            CollationKey key1 = Collator.getInstance().getCollationKey(lhs.getName().toLowerCase());
            CollationKey key2 = Collator.getInstance().getCollationKey(rhs.getName().toLowerCase());
            ret = key1.compareTo(key2);
            if (!mIsAscending) {
                ret = -1 * ret;
            }
        }
        return ret;
    }
}
