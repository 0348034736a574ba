/*
 * Presenter contract for checking a code, where the success callback carries the id returned by
 * the server.
 */
package com.quarolor.quarolor.login.presenter;

public interface IVerifyCodePresenter {
    void verifyCode(String phone, String code,int type ,String id);

    void onVerifySuccess(String id);

    void onVerifyError(String desc);
}
