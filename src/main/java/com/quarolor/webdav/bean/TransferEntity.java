/*
 * Common accessors for a transfer record, so code can read and set id, size, state, percent,
 * endpoints, owner and timing without knowing whether a greenDao DownloadInfo or UploadInfo sits
 * underneath. The paired getters and setters for those two types let callers reach the underlying
 * record.
 */
package com.quarolor.webdav.bean;

import greenDao.DownloadInfo;
import greenDao.UploadInfo;

import java.util.Date;

public interface TransferEntity {
    Long getId();
    void setId(Long fileId);
    Long getTotalSize();
    void setTotalSize(Long size);
    Integer getState();
    void setState(Integer state);
    String getType();
    void setType(String type);
    Integer getPercent();
    void setPercent(Integer percent);
    String getUser();
    void setUser(String mUser);
    Date getUploadTime();
    void setUploadTime(Date upload);
    Boolean getAutoSync();
    void setAutoSync(Boolean autoSync);
    String getDeviceId();
    void setDeviceId(String device);
    String getFrom();
    void setFrom(String from);
    String getTo();
    void setTo(String to);
    String getFilename();
    void setFilename(String filename);
    void setParentId(int parentId);
    int getParentId();
    void setDownloadInfo(DownloadInfo downloadInfo);
    DownloadInfo getDownloadInfo();
    void setUploadInfo(UploadInfo uploadInfo);
    UploadInfo getUploadInfo();

    /**
     * Redeclaring hashCode does not oblige implementers to override it, since Object already
     * supplies one.
     */
    @Override
    int hashCode();
}
