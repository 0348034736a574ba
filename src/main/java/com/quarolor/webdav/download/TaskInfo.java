/*
 * Mutable holder for one row of the task list: task id, file name, whether it is downloading, and
 * its byte counts and percentage. The setters are independent, so whoever fills it must keep
 * progress consistent with the byte counts, e.g. 25 for 512 of 2048 bytes.
 */
package com.quarolor.webdav.download;

/**
 * 下载任务在列表中显示的信息
 */
public class TaskInfo {
    private String taskID;
    private String fileName;
    private boolean onDownloading;
    private int progress;
    /**
     * Total bytes of the file, as given by the caller.
     */
    private long fileSize;
    /**
     * Bytes received so far, set alongside progress.
     */
    private long downFileSize;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isOnDownloading() {
        return onDownloading;
    }

    public void setOnDownloading(boolean onDownloading) {
        this.onDownloading = onDownloading;
    }

    /**
     * 下载的百分比，0 while the size is not known yet
     */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownFileSize() {
        return downFileSize;
    }

    public void setDownFileSize(long downFileSize) {
        this.downFileSize = downFileSize;
    }
}
