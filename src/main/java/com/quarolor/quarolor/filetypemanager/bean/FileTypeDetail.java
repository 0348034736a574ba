package com.quarolor.quarolor.filetypemanager.bean;

import android.text.TextUtils;

import com.quarolor.webdav.library.FileCategory;
import com.quarolor.webdav.library.FileInfo;

import java.util.Calendar;
import java.util.Locale;

/**
 * One file of a classification.php page, e.g. {"id","filename","name","path":"/USB-disk-1/a.jpg",
 * "uri","size":"1024","time":"1500000000"}. size and time (seconds) are strings. It is also a
 * FileInfo, so the file operations of the disk tab work on it. selected, timeParentId and
 * fileCategory are screen state, never in the reply.
 */
public class FileTypeDetail implements FileInfo {
    private String id;
    private String filename;
    private String name;
    private String path;
    private String uri;
    private String size;
    private String time;
    private transient boolean selected;
    private transient String timeParentId;
    private transient FileCategory fileCategory;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * name, else filename, else the last part of path.
     */
    @Override
    public String getName() {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        if (!TextUtils.isEmpty(filename)) {
            return filename;
        }
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTimeParentId() {
        return timeParentId;
    }

    public void setTimeParentId(String timeParentId) {
        this.timeParentId = timeParentId;
    }

    public void setFileCategory(FileCategory fileCategory) {
        this.fileCategory = fileCategory;
    }

    /**
     * The parent folder with a trailing "/", e.g. "/USB-disk-1/DCIM/".
     */
    @Override
    public String getParent() {
        return path == null ? "/" : path.substring(0, path.lastIndexOf('/') + 1);
    }

    @Override
    public boolean isDir() {
        return false;
    }

    @Override
    public boolean isFile() {
        return true;
    }

    @Override
    public Calendar lastModified() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(toLong(time) * 1000);
        return calendar;
    }

    @Override
    public Calendar createTime() {
        return lastModified();
    }

    @Override
    public long size() {
        return toLong(size);
    }

    /**
     * The category set by the screen, else the one of the suffix.
     */
    @Override
    public FileCategory category() {
        if (fileCategory != null) {
            return fileCategory;
        }
        String suffix = suffix();
        for (FileCategory category : FileCategory.values()) {
            for (String s : category.getSuffixes()) {
                if (s.equals(suffix)) {
                    return category;
                }
            }
        }
        return FileCategory.OTHERS;
    }

    /**
     * The lower-case extension of the name without the dot, or "" when it has none.
     */
    @Override
    public String suffix() {
        String fileName = getName();
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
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

    private static long toLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
