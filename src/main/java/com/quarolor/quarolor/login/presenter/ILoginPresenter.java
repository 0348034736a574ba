/*
 * Presenter contract for logging in with phone and password, plus result callbacks.
 */
package com.quarolor.quarolor.login.presenter;

public interface ILoginPresenter {
    void onLogin(String phone,String pwd);

    void onLoginSuccess();

    void onLoginError(String desc);
}
