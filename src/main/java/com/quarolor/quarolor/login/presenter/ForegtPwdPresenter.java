/*
 * Links a CreatePwdView to ForgetPwdModel for resetting a forgotten password. onForget notifies
 * the view and forwards the new password and the phone, in that order, to the model. The model's
 * success or error results are relayed back to the view while the weak reference still holds it.
 */
package com.quarolor.quarolor.login.presenter;

import com.quarolor.quarolor.login.listener.CreatePwdView;
import com.quarolor.quarolor.login.model.ForgetPwdModel;

import java.lang.ref.WeakReference;

public class ForegtPwdPresenter implements IForgetPwdPresenter {
    private ForgetPwdModel model;
    private WeakReference<CreatePwdView> reference;

    public ForegtPwdPresenter(CreatePwdView view) {
        this.reference = new WeakReference<>(view);
        model = new ForgetPwdModel(this);
    }

    @Override
    public void onForget(String pwd, String phone) {
        if (reference.get() != null) {
            reference.get().onForget();
        }
        model.onForget(pwd, phone);
    }

    @Override
    public void onForgetSuccess() {
        if (reference.get() != null) {
            reference.get().onForgetSuccess();
        }
    }

    @Override
    public void onForgetError(String desc) {
        if (reference.get() != null) {
            reference.get().onForgetError(desc);
        }
    }


}
