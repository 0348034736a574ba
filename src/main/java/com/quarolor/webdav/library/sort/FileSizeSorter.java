/*
 * Orders FileInfo entries by size. The entry equal to a DotFile leads, then the entry equal to a
 * DotDotFile, then directories before files. Only same-kind entries are ranked by size().
 * Descending order negates only that size result.
 */
package com.quarolor.webdav.library.sort;

import com.quarolor.webdav.library.DotDotFile;
import com.quarolor.webdav.library.DotFile;
import com.quarolor.webdav.library.FileInfo;

import java.util.Comparator;

public class FileSizeSorter implements Comparator<FileInfo> {
    private final boolean mIsAscending;

    public FileSizeSorter(boolean ascending) {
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
            long lsize = lhs.size();
            long rsize = rhs.size();
            // Comparing with < and > instead of subtracting keeps the result valid. For sizes 5
            // and 3,000,000,000, the long difference cast to int would come out positive, but this
            // code gives -1.
            if (lsize < rsize) {
                ret = -1;
            } else if (lsize > rsize) {
                ret = 1;
            } else {
                ret = 0;
            }
            if (!mIsAscending) {
                ret = -1 * ret;
            }
        }
        return ret;
    }
}
