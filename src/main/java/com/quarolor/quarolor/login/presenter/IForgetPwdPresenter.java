package com.quarolor.quarolor.login.presenter;

/**
 * Forgot-password presenter: a start call plus success and error callbacks.
 */
public interface IForgetPwdPresenter {
    void onForget(String phone,String pwd);

    void onForgetSuccess();

    void onForgetError(String desc);
}
