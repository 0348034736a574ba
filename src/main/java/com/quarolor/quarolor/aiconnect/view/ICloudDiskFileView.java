/*
 * Callbacks for loading cloud disk entries: a loading signal, then either the detail list or an
 * error message.
 */
package com.quarolor.quarolor.aiconnect.view;

import com.quarolor.quarolor.aiconnect.bean.CloudDiskDetail;

import java.util.List;

public interface ICloudDiskFileView {
    void onLoading();

    void onLoadSuccess(List<CloudDiskDetail> dataDiskList);

    void onLoadError(String error);
}
