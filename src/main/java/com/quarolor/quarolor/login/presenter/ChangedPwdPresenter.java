/*
 * Links a CreatePwdView to ChangedPwdModel for a password change. onChangedPwd tells the view work
 * has started and hands the password to the model, and the model's success or error calls are
 * passed on to the view. The view is held through a weak reference, so callbacks that arrive after
 * it is collected are dropped.
 */
package com.quarolor.quarolor.login.presenter;

import com.quarolor.quarolor.login.listener.CreatePwdView;
import com.quarolor.quarolor.login.model.ChangedPwdModel;

import java.lang.ref.WeakReference;

public class ChangedPwdPresenter implements IChangedPwdPresenter {
    private ChangedPwdModel model;
    public WeakReference<CreatePwdView> reference = null;

    public ChangedPwdPresenter(CreatePwdView view) {
        reference = new WeakReference<>(view);
        model = new ChangedPwdModel(this);
    }

    @Override
    public void onChangedPwd(String pwd) {
        if (reference.get() != null)
            reference.get().onChanging();
        // The request goes out even if the view is already gone.
        model.changedPwd(pwd);
    }

    @Override
    public void onChangedSuccess() {
        if (reference.get() != null) {
            reference.get().onCHangedSuccess();
        }
    }

    @Override
    public void onCHangedError(String msg) {
        if (reference.get() != null) {
            reference.get().onChangedError(msg);
        }
    }
}
