/*
 * Presenter contract for voice delivery of a code, with result callbacks that carry text.
 */
package com.quarolor.quarolor.login.presenter;

public interface IVoiceCheckPresenter {
    void checkVoice(String phone,int type);

    void checkVoiceError(String desc);

    void checkVoiceSuccess(String desc);
}
