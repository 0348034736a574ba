/*
 * Callbacks reporting a cloud-data request: started, succeeded with CloudData, or failed with a
 * message.
 */
package com.quarolor.quarolor.aiconnect.view;

import com.quarolor.quarolor.aiconnect.bean.CloudData;

public interface CloudDeviceView {
    void onGetting();

    void onSuccess(CloudData cloudData);
    void onError(String error);
}
