/*
 * Holds one recently opened file: name, size, path and file type plus a creation time. It is built
 * either from a browsed FileInfo or field by field from a stored database row.
 */
package com.quarolor.webdav.recentrecord;

import android.net.Uri;

import com.quarolor.utils.bean.IBigFile;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.library.FileCategory;
import com.quarolor.webdav.library.FileInfo;

public class RecentBean extends IBigFile {

    private FileCategory fileCategory;
    /**
     * Creation time in milliseconds; rows read back from the database carry their browse time in
     * lastModify instead.
     */
    private long time;

    private String fileType;  //文件类型
    public RecentBean() {

    }

    /**
     * Stamps both lastModify and time with the current clock, so a new record's browse time is the
     * moment it is constructed.
     */
    public RecentBean(FileInfo fileInfo, String fileType) {
        super();
        setFileType(fileType);
        setSize(fileInfo.size());
        setName(fileInfo.getName());


        // For http paths only the URI's path component is kept, dropping scheme, host and port;
        // other paths are stored unchanged. Stored paths are later matched exactly when records
        // are looked up or deleted.
        if (fileInfo.getPath().startsWith("http://")){
            setPath( Uri.parse(fileInfo.getPath()).getPath());
        } else {
            setPath(fileInfo.getPath());
        }
        LogUtils.i("RecentBean","RecentBean path is :"+getPath());
        setLastModify(System.currentTimeMillis());
        setTime(System.currentTimeMillis());
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }


    public FileCategory getFileCategory() {
        return fileCategory;
    }

    public void setFileCategory(FileCategory fileCategory) {
        this.fileCategory = fileCategory;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
