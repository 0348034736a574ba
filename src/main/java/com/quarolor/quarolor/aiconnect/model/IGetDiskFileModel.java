/*
 * Contract implemented by GetDiskFileModel to fetch cloud-disk files by auth id and file id.
 */
package com.quarolor.quarolor.aiconnect.model;

public interface IGetDiskFileModel {
    /**
     * get file list
     */
    void onGetDiskFile(String authId, String fileId);
}
