/*
 * Contract for listing cloud-disk files by auth id and file id and receiving the details or an
 * error.
 */
package com.quarolor.quarolor.aiconnect.presenter;

import com.quarolor.quarolor.aiconnect.bean.CloudDiskDetail;

import java.util.List;

public interface IGetDiskFilePresenter {
    void onGetDiskFile(String authId, String fileId);

    void onGetSucces(List<CloudDiskDetail> detail);

    void onGetError(String desc);
}
