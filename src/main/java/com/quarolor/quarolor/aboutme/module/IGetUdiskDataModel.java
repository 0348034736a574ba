package com.quarolor.quarolor.aboutme.module;

import com.quarolor.utils.bean.IBigDeviceDetail;

/**
 * Starts a device info request for the given device; results arrive through its presenter.
 */
public interface IGetUdiskDataModel {
    void geUdiskData(IBigDeviceDetail device);
}
