package com.quarolor.quarolor.aboutme.module;

/**
 * Changes the Wi-Fi password from the old value to the new one.
 */
public interface IResetWiFiPwdModel {
    void resetWiFiPwd(String oldPassword, String newPassword);
}
