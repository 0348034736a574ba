/*
 * Links a CreatePwdView to CreatePwdModel for setting a new password. onCreatePwd notifies the
 * view, then passes phone and password to the model, and the model reports back through
 * onCreateSuccess or onCreateError, which forward to the view. Because the view is held weakly,
 * each forward is skipped once the view has been collected.
 */
package com.quarolor.quarolor.login.presenter;

import com.quarolor.quarolor.login.listener.CreatePwdView;
import com.quarolor.quarolor.login.model.CreatePwdModel;
import com.quarolor.quarolor.login.model.ICreatePwdModel;

import java.lang.ref.WeakReference;

public class CreatePwdPresenter implements ICreatePwdPresenter {
    public static final String TAG = CreatePwdPresenter.class.getSimpleName();
    private WeakReference<CreatePwdView> reference = null;
    private ICreatePwdModel model;

    public CreatePwdPresenter(CreatePwdView view) {
        this.reference = new WeakReference<>(view);
        model = new CreatePwdModel(this);
    }

    @Override
    public void onCreatePwd(String phone, String pwd) {
        if (reference.get() != null) {
            reference.get().onCreating();
        }
        // The model call does not depend on the view still existing.
        model.onCreatePwd(phone, pwd);
    }

    @Override
    public void onCreateSuccess() {
        if (reference.get() != null) {
            reference.get().onCreateSuccess();
        }
    }

    @Override
    public void onCreateError(String desc) {
        if (reference.get() != null) {
            reference.get().onCreateError(desc);
        }
    }
}
