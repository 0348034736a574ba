/*
 * Callback for a bind attempt: started, succeeded, or failed with a message.
 */
package com.quarolor.quarolor.binddevice.callback;

public interface BindDeviceView {
    void onBinding();
    void onSuccess();
    void onBindError(String errorMessage);
}
