/*
 * Contract for a device-detail request: one call starts it with userId and mac, two report its
 * result.
 */
package com.quarolor.quarolor.main.presenter;

import com.quarolor.utils.bean.DeviceMoreDetailMsg;

public interface IGetDeviceMoreDetailPresenter {

    void onGetDeviceMoreDetail(String userId, String mac);

    void onGetDeviceMoreDetailError(String desc);

    void onGetDeviceMoreDetailSuccess(DeviceMoreDetailMsg deviceDetail);
}
