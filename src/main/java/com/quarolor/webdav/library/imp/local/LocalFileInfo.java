package com.quarolor.webdav.library.imp.local;

import com.quarolor.webdav.library.FileCategory;
import com.quarolor.webdav.library.FileInfo;
import com.quarolor.webdav.library.util.FileUtil;
import com.quarolor.webdav.utils.Utils;

import java.io.File;
import java.util.Calendar;

/**
 * A file on the phone. Anything that is not a directory counts as a file, so a name that is not on
 * disk yet still gets the category of its extension.
 */
public class LocalFileInfo implements FileInfo {

    private final File mFile;

    private LocalFileInfo(File file) {
        mFile = file;
    }

    public static LocalFileInfo create(File file) {
        return new LocalFileInfo(file);
    }

    public FileCategory getCategory() {
        return isDir() ? FileCategory.OTHERS : FileUtil.filterFileCategory(mFile.getName());
    }

    @Override
    public String getName() {
        return mFile.getName();
    }

    @Override
    public String getUri() {
        return mFile.toURI().toString();
    }

    @Override
    public String getPath() {
        return mFile.getPath();
    }

    @Override
    public String getParent() {
        return mFile.getParent();
    }

    @Override
    public boolean isDir() {
        return mFile.isDirectory();
    }

    @Override
    public boolean isFile() {
        return !isDir();
    }

    /**
     * java.io.File keeps no creation time, so createTime is this too.
     */
    @Override
    public Calendar lastModified() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mFile.lastModified());
        return c;
    }

    @Override
    public Calendar createTime() {
        return lastModified();
    }

    @Override
    public long size() {
        return mFile.length();
    }

    @Override
    public FileCategory category() {
        return getCategory();
    }

    @Override
    public String suffix() {
        return isDir() ? "" : Utils.extension(mFile.getName());
    }

    @Override
    public boolean exists() {
        return mFile.exists();
    }

    @Override
    public boolean canRead() {
        return mFile.canRead();
    }

    @Override
    public boolean canWrite() {
        return mFile.canWrite();
    }
}
