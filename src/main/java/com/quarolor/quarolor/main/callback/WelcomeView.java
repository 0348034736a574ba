/*
 * Callback interface with three device-check events: checking, success with DeviceInfos, and
 * failure with an int flag.
 */
package com.quarolor.quarolor.main.callback;

import com.quarolor.utils.bean.DeviceInfos;

public interface WelcomeView {

    void onChecking();

    void onCheckSuccess(DeviceInfos deviceInfos);

    void onCheckError(int checkFlag);

}
