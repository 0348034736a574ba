/*
 * Links a RegisterView to VoiceCheckModel for voice delivery of a code. checkVoice signals the
 * view and hands phone and type to the model, whose success or error text is forwarded to the
 * view. The view is held weakly, so results that arrive after it is collected are dropped.
 */
package com.quarolor.quarolor.login.presenter;

import com.quarolor.quarolor.login.listener.RegisterView;
import com.quarolor.quarolor.login.model.VoiceCheckModel;

import java.lang.ref.WeakReference;

public class VoiceCheckPresenter implements IVoiceCheckPresenter {
    private WeakReference<RegisterView> weakReference;
    private VoiceCheckModel mode;

    public VoiceCheckPresenter(RegisterView registerView) {
        this.weakReference = new WeakReference<>(registerView);
        mode = new VoiceCheckModel(this);
    }

    @Override
    public void checkVoice(String phone, int type) {
        if (weakReference.get() != null) {
            weakReference.get().voiceChecking();
        }
        mode.checkVoice(phone, type);
    }

    @Override
    public void checkVoiceError(String desc) {
        if (weakReference.get() != null) {
            weakReference.get().voiceCheckError(desc);
        }
    }

    @Override
    public void checkVoiceSuccess(String desc) {
        if (weakReference.get() != null) {
            weakReference.get().voiceCheckSuccess(desc);
        }
    }
}
