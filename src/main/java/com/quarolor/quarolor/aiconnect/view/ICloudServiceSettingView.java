/*
 * Callbacks for three cloud service operations: fetching container data, unbinding, and changing
 * container status. Each reports progress, then success or an error message.
 */
package com.quarolor.quarolor.aiconnect.view;

import com.quarolor.utils.bean.ContainerData;

public interface ICloudServiceSettingView {
    void getting();

    void getContainerSuccess(ContainerData containerList);

    void getContainerError(String error);

    void onUnBinding();

    void onUnBindSuccess();

    void onUnBindError(String error);

    void onChangedContainerStatus();

    void onChangedContainerStatusSuccess();

    void onChangedContainerStatusError(String error);
}
