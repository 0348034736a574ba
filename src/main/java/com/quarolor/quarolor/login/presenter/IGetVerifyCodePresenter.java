/*
 * Presenter contract for requesting a verification code for a phone and a flow type.
 */
package com.quarolor.quarolor.login.presenter;

public interface IGetVerifyCodePresenter {
    void getVerifyCode(String phone,int type);

    void onSuccess();

    void onError(String desc);
}
