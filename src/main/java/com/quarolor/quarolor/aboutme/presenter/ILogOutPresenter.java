/*
 * Contract for logging out with a token and hearing back success or failure.
 */
package com.quarolor.quarolor.aboutme.presenter;

public interface ILogOutPresenter {
    void logOut(String token);
    void onLoginOutSuccess();
    void onLoginOutError();
}
