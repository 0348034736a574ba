/*
 * Presenter contract for loading device information, with success and error callbacks for the
 * result.
 */
package com.quarolor.quarolor.login.presenter;

import com.quarolor.utils.bean.DeviceInfos;

public interface IGetDeviceInfoPresenter {
    void getDeviceInfo();

    void onSuccess(DeviceInfos deviceInfo);

    void onError(String error);
}
