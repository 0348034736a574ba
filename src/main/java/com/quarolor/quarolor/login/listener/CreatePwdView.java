/*
 * Progress, success and error callbacks for creating, recovering and changing a password, and for
 * logging in, reported by a presenter.
 */
package com.quarolor.quarolor.login.listener;

public interface CreatePwdView {
    void onCreating();
    void onCreateSuccess();
    void onCreateError(String desc);
    void onForget();
    void onForgetError(String desc);
    void onForgetSuccess();
    void onChanging();
    void onCHangedSuccess();
    void onChangedError(String desc);
    void onLogining();
    void onLoginSuccess();
    void onLoginError(String desc);
}
