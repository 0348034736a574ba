package com.quarolor.quarolor.aiconnect.bean;

/**
 * What the backup screen shows of the file rsync is sending: its local path (empty when unknown),
 * its type (1 picture, 2 video, 3 directory or other) and the percentage sent.
 */
public class UploadFileInfo {
    private String filePath;
    private int fileType;
    private int progress;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
