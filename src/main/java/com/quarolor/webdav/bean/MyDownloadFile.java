package com.quarolor.webdav.bean;

import java.io.File;

/**
 * A downloaded file in the local download folder, with its checked state in the edit list.
 * Natural order: newest first (last modified), then by name.
 */
public class MyDownloadFile implements Comparable<MyDownloadFile> {
    private File file;
    private boolean checked;

    public MyDownloadFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int compareTo(MyDownloadFile another) {
        int result = Long.compare(another.file.lastModified(), file.lastModified());
        return result != 0 ? result : file.getName().compareTo(another.file.getName());
    }
}
