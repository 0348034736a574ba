/*
 * Per-item actions on FileInfo; details alone takes a list rather than one item.
 */
package com.quarolor.webdav.callback;

import com.quarolor.webdav.library.FileInfo;

import java.util.List;

public interface ItemMoreOperationListener {
    void detail(FileInfo info);

    void details(List<FileInfo> list);

    void rename(FileInfo info);

    void copyTo(FileInfo info);

    void moveto(FileInfo info);

    void openByThird(FileInfo info);
}
