/*
 * Contract for a reset request by serial and mac, answered by a code or an error text.
 */
package com.quarolor.quarolor.aboutme.presenter;

public interface IResetWiFiPwdPresenter {
    void resetWiFiPwd(String serial, String mac);

    void onSuccess(String code);
    void onErrror(String desc);
}
