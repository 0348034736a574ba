/*
 * Contract for the Wi-Fi SSID settings screen: warning text, toasts, loading LAN Wi-Fi info, and
 * update progress, success or error code.
 */
package com.quarolor.quarolor.aboutme.view;

import com.quarolor.quarolor.aboutme.bean.GetLanWifiBean;

public interface WifiSSIDSettingView {
    void showWarnText(String strWarn);
    void dismissWarnText();
    void showToast(String data);
    void getLanInfoSuccess(GetLanWifiBean.DataBean data);
    void getLanInfoFailed();
    void updataInfoSuccess();
    void updataInfoError(int code);
    void updateInfoing();
}
