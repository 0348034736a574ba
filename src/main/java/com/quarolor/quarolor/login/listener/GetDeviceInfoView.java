/*
 * Progress, success and error callbacks for a device-info request, with success carrying
 * DeviceInfos.
 */
package com.quarolor.quarolor.login.listener;

import com.quarolor.utils.bean.DeviceInfos;

public interface GetDeviceInfoView {
    void onGetting();
    void onSuccess(DeviceInfos deviceInfos);
    void onError(String desc);
}
