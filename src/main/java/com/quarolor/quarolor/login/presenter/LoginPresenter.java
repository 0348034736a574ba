/*
 * Links a CreatePwdView to LoginModel for phone-and-password login. onLogin tells the view a login
 * is under way and passes the credentials to the model, which answers through onLoginSuccess or
 * onLoginError. Both callbacks forward to the view only while the weak reference still holds it.
 */
package com.quarolor.quarolor.login.presenter;

import com.quarolor.quarolor.login.listener.CreatePwdView;
import com.quarolor.quarolor.login.model.ILoginModel;
import com.quarolor.quarolor.login.model.LoginModel;

import java.lang.ref.WeakReference;

public class LoginPresenter implements ILoginPresenter {
    private static final String TAG = LoginPresenter.class.getSimpleName();
    private ILoginModel model;
    private WeakReference<CreatePwdView> reference;

    public LoginPresenter(CreatePwdView view) {
        this.reference = new WeakReference<>(view);
        model = new LoginModel(this);
    }

    @Override
    public void onLogin(String phone, String pwd) {
        if (reference.get() != null) {
            reference.get().onLogining();
        }
        // The model is called whether or not the view is still present.
        model.onLogin(phone, pwd);
    }

    @Override
    public void onLoginSuccess() {
        if (reference.get() != null) {
            reference.get().onLoginSuccess();
        }
    }

    @Override
    public void onLoginError(String desc) {
        if (reference.get() != null) {
            reference.get().onLoginError(desc);
        }
    }
}
