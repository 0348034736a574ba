package com.quarolor.quarolor.login.presenter;

/**
 * Create-password presenter. onCreatePwd takes the phone number, then the password.
 */
public interface ICreatePwdPresenter {
    void onCreatePwd(String phone,String pwd);

    void onCreateSuccess();

    void onCreateError(String desc);
}
