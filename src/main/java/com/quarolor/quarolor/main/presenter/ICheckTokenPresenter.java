package com.quarolor.quarolor.main.presenter;

import com.quarolor.utils.bean.DeviceInfos;

/**
 * Token check: check starts it for a token, onSuccess receives the device list and onError an
 * integer code.
 */
public interface ICheckTokenPresenter {

    void check(String token);

    void onSuccess(DeviceInfos response);

    void onError(int errorCode);
}
