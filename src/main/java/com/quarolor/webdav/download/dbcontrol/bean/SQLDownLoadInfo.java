/*
 * Plain bean that DataKeeper writes to and reads from one database row, one field per column.
 * fileSize and downloadSize are byte counts, and userID together with taskID forms the row's key.
 */
package com.quarolor.webdav.download.dbcontrol.bean;

/**
 * 下载任务在数据库中保存的信息。A task is finished when downloadSize has reached a known fileSize.
 */
public class SQLDownLoadInfo {
    /**
     * Unique only per userID; the same taskID can be stored for two users.
     */
    private String taskID;
    private String url;
    /**
     * 文件保存的完整路径
     */
    private String filePath;
    private String fileName;
    private long fileSize;
    private long downloadSize;
    /**
     * Selects whose list the row belongs to in getUserDownLoadInfo, and which row
     * deleteDownLoadInfo removes.
     */
    private String userID;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
