package com.quarolor.webdav.library;

import java.util.Calendar;

/**
 * The "." entry that ls("-a") puts first. Its path is "." itself, so cd(getPath()) stays in the
 * listed directory. Equal to any other DotFile, which is how the sorters find it.
 */
public class DotFile implements FileInfo {

    @Override
    public String getName() {
        return ".";
    }

    @Override
    public String getUri() {
        return getName();
    }

    @Override
    public String getPath() {
        return getName();
    }

    @Override
    public String getParent() {
        return "..";
    }

    @Override
    public boolean isDir() {
        return true;
    }

    @Override
    public boolean isFile() {
        return false;
    }

    @Override
    public Calendar lastModified() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(0);
        return c;
    }

    @Override
    public Calendar createTime() {
        return lastModified();
    }

    @Override
    public long size() {
        return 0;
    }

    @Override
    public FileCategory category() {
        return FileCategory.OTHERS;
    }

    @Override
    public String suffix() {
        return "";
    }

    @Override
    public boolean exists() {
        return true;
    }

    @Override
    public boolean canRead() {
        return true;
    }

    @Override
    public boolean canWrite() {
        return true;
    }

    /**
     * Same class only, so a DotDotFile never equals a DotFile.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getName().hashCode();
    }
}
