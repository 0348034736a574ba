/*
 * Event carrying one UploadInfo record, set in the constructor with no setter.
 */
package com.quarolor.webdav.EventBus;

import greenDao.UploadInfo;

public class NextTaskUploadEventBus {
    private UploadInfo uploadInfo;
    public NextTaskUploadEventBus(UploadInfo dmFile){
        this.uploadInfo = dmFile;
    }

    public UploadInfo getUploadInfo(){//上传
        return uploadInfo;
    }

}
