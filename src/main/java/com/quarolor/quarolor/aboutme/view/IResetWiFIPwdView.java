/*
 * Callbacks for a Wi-Fi password reset: in progress, success with returned data, or failure with a
 * description.
 */
package com.quarolor.quarolor.aboutme.view;

public interface IResetWiFIPwdView {
    void onReseting();
    void onResetSuccess(String data);
    void onResetError(String desc);
}
