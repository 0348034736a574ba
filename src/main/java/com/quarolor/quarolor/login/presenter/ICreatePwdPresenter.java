package com.quarolor.quarolor.login.presenter;

/**
 * Create-password presenter. The two strings of onCreatePwd are taken by position.
 */
public interface ICreatePwdPresenter {
    void onCreatePwd(String pwd,String phone);

    void onCreateSuccess();

    void onCreateError(String desc);
}
