/*
 * Presenter contract for a forgotten-password reset, taking the password before the phone.
 */
package com.quarolor.quarolor.login.presenter;

public interface IForgetPwdPresenter {
    void onForget(String pwd,String phone);

    void onForgetSuccess();

    void onForgetError(String desc);
}
