/*
 * Adapts a DownloadInfo record to the TransferEntity interface, so the transfer list can handle
 * download records through that shared interface. Every getter and setter forwards to the wrapped
 * record, so writes land in the record and a null field in the record comes back as null. The
 * shared auto-sync property maps to the record's auto-sync-download flag. The upload-info members
 * do nothing, and setDownloadInfo swaps the record that everything reads.
 */
package com.quarolor.webdav.bean;

import greenDao.DownloadInfo;
import greenDao.UploadInfo;

import java.util.Date;

/**
 * A download record seen as a row of the transfer list. Setters write through to the record.
 */
public class TransferDownloadEntity implements TransferEntity {
    /**
     * Must not be null, because each accessor calls into it directly.
     */
    private DownloadInfo info;

    public TransferDownloadEntity(DownloadInfo info) {
        this.info = info;
    }

    @Override
    public Long getId() {
        return info.getId();
    }

    @Override
    public void setId(Long fileId) {
        info.setId(fileId);
    }

    @Override
    public Long getTotalSize() {
        return info.getTotalSize();
    }

    @Override
    public void setTotalSize(Long size) {
        info.setTotalSize(size);
    }

    @Override
    public Integer getState() {
        return info.getState();
    }

    @Override
    public void setState(Integer state) {
        info.setState(state);
    }

    @Override
    public String getType() {
        return info.getType();
    }

    @Override
    public void setType(String type) {
        info.setType(type);
    }

    @Override
    public Integer getPercent() {
        return info.getPercent();
    }

    @Override
    public void setPercent(Integer percent) {
        info.setPercent(percent);
    }

    @Override
    public String getUser() {
        return info.getUser();
    }

    @Override
    public void setUser(String mUser) {
        info.setUser(mUser);
    }

    @Override
    public Date getUploadTime() {
        return info.getUploadTime();
    }

    @Override
    public void setUploadTime(Date upload) {
        info.setUploadTime(upload);
    }

    @Override
    public Boolean getAutoSync() {
        // Maps the shared auto-sync property onto the download-specific flag; setAutoSync writes
        // the same flag.
        return info.getAutoSyncDownload();
    }

    @Override
    public void setAutoSync(Boolean autoSync) {
        info.setAutoSyncDownload(autoSync);
    }

    @Override
    public String getDeviceId() {
        return info.getDeviceId();
    }

    @Override
    public void setDeviceId(String device) {
        info.setDeviceId(device);
    }

    @Override
    public String getFrom() {
        return info.getFrom();
    }

    @Override
    public void setFrom(String from) {
        info.setFrom(from);
    }

    @Override
    public String getTo() {
        return info.getTo();
    }

    @Override
    public void setTo(String to) {
        info.setTo(to);
    }

    @Override
    public String getFilename() {
        return info.getFilename();
    }

    @Override
    public void setFilename(String filename) {
        info.setFilename(filename);
    }

    @Override
    public void setParentId(int parentId) {
        info.setParentId(parentId);
    }

    /**
     * -1 when the record has no parent.
     */
    @Override
    public int getParentId() {
        // A stored 5 returns 5, while a null parent returns -1.
        return info.getParentId() == null ? -1 : info.getParentId();
    }

    @Override
    public void setDownloadInfo(DownloadInfo downloadInfo) {
        // Replaces the wrapped record, so every later call reads and writes the new one.
        info = downloadInfo;
    }

    @Override
    public DownloadInfo getDownloadInfo() {
        return info;
    }

    /**
     * A download row has no upload record: this setter ignores its argument, and getUploadInfo
     * returns null.
     */
    @Override
    public void setUploadInfo(UploadInfo uploadInfo) {
    }

    @Override
    public UploadInfo getUploadInfo() {
        return null;
    }

    @Override
    public String toString() {
        // Uses the record's own text, so a row prints like its DownloadInfo.
        return info.toString();
    }
}
