/*
 * Orders FileInfo entries by suffix. The entry equal to a DotFile is first, then the entry equal
 * to a DotDotFile, then directories before files. Entries of the same kind are ordered by the
 * natural ordering of suffix(). The direction flag reverses only that suffix step.
 */
package com.quarolor.webdav.library.sort;

import com.quarolor.webdav.library.DotDotFile;
import com.quarolor.webdav.library.DotFile;
import com.quarolor.webdav.library.FileInfo;

import java.util.Comparator;

public class FileSuffixSorter implements Comparator<FileInfo> {

    private final boolean mIsAscending;

    public FileSuffixSorter(boolean ascending) {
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
            // Equal suffixes give 0, so this comparator does not break ties between same-suffix
            // entries, for example by name.
            ret = lhs.suffix().compareTo(rhs.suffix());
            if (!mIsAscending) {
                ret = -1 * ret;
            }
        }
        return ret;
    }
}
