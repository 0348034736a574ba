/*
 * Progress, success and error callbacks for a token login request.
 */
package com.quarolor.quarolor.login.listener;

public interface LoginTokenView {
    void onLogining();
    void onSuccess();
    void onError(String desc);
}
