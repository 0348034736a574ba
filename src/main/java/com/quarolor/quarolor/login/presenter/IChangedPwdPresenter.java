/*
 * Presenter contract for changing a password: one request call and two result callbacks.
 */
package com.quarolor.quarolor.login.presenter;

public interface IChangedPwdPresenter {
    void onChangedPwd(String pwd);

    void onChangedSuccess();

    void onCHangedError(String desc);
}
