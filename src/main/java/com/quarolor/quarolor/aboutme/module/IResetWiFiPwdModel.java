package com.quarolor.quarolor.aboutme.module;

/**
 * Resets (clears) the device's Wi-Fi password. The serial goes into the URL path,
 * the router MAC into the "mac" header.
 */
public interface IResetWiFiPwdModel {
    void resetWiFiPwd(String serial, String mac);
}
