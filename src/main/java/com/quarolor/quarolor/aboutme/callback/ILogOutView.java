/*
 * Callbacks for logout progress: in progress, failed, or succeeded, all with no payload.
 */
package com.quarolor.quarolor.aboutme.callback;

public interface ILogOutView {
    void loging();

    void loginOutError();

    void loginOutSuccess();
}
