/*
 * Callbacks a device-detail request reports to: started, failed with a message, or succeeded.
 */
package com.quarolor.quarolor.main.view;

import com.quarolor.utils.bean.DeviceMoreDetailMsg;

public interface IGetDeviceMoreDetailView {

    void onGetDeviceMoreDetailing();

    void onGetDeviceMoreDetailError(String msg);

    void onGetDeviceMoreDetailSuccess(DeviceMoreDetailMsg msg);

}
