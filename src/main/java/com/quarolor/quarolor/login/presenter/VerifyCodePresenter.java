/*
 * Links a RegisterView to VerifyCodeModel for checking a received code. verifyCode signals the
 * view and forwards the phone, the code, the flow type and the previous code id to the model,
 * which reports back through onVerifySuccess or onVerifyError. Results reach the view only while
 * the weak reference still holds it.
 */
package com.quarolor.quarolor.login.presenter;

import com.quarolor.quarolor.login.listener.RegisterView;
import com.quarolor.quarolor.login.model.IVerifyCodeModel;
import com.quarolor.quarolor.login.model.VerifyCodeModel;

import java.lang.ref.WeakReference;

public class VerifyCodePresenter implements IVerifyCodePresenter {
    private WeakReference<RegisterView> reference;
    private IVerifyCodeModel model;

    public VerifyCodePresenter(RegisterView view) {
        this.reference = new WeakReference<>(view);
        model = new VerifyCodeModel(this);
    }

    @Override
    public void verifyCode(String phone, String code, int type,String id) {
        if (reference.get() != null) {
            reference.get().onVerifyingCode();
        }
        model.verifyCode(phone, code, type,id);
    }

    @Override
    public void onVerifySuccess(String id) {
        if (reference.get() != null) {
            // id can be empty when the server reply had no data object.
            reference.get().onVerifySuccess(id);
        }
    }

    @Override
    public void onVerifyError(String desc) {
        if (reference.get() != null) {
            reference.get().onVerifyError(desc);
        }
    }
}
