/*
 * Links a RegisterView to GetVerifyCodeModel for requesting a verification code. getVerifyCode
 * logs the call, tells the view a request is in progress and passes phone and type to the model.
 * The model's onSuccess and onError calls are relayed to the view's get-code callbacks while the
 * weakly held view is still alive.
 */
package com.quarolor.quarolor.login.presenter;

import com.quarolor.quarolor.login.listener.RegisterView;
import com.quarolor.quarolor.login.model.GetVerifyCodeModel;
import com.quarolor.quarolor.login.model.IGetVerifyCodeModel;
import com.quarolor.utils.utils.LogUtils;

import java.lang.ref.WeakReference;

public class GetVerifyCodePersenter implements IGetVerifyCodePresenter {
    private WeakReference<RegisterView> reference;
    private IGetVerifyCodeModel model;
    private static final String TAG = GetVerifyCodePersenter.class.getSimpleName();

    public GetVerifyCodePersenter(RegisterView view) {
        this.reference = new WeakReference<>(view);
        model = new GetVerifyCodeModel(this);
    }

    @Override
    public void getVerifyCode(String phone, int type) {
        LogUtils.i(TAG, "get verify code presenter");
        if (reference.get() != null) {
            reference.get().onGettingCode();
        }
        // The type is forwarded unchanged, and the model is called even when the view is gone.
        model.getVerifyCode(phone, type);
    }

    @Override
    public void onError(String desc) {
        if (reference.get() != null) {
            reference.get().onGetCodeError(desc);
        }
    }

    @Override
    public void onSuccess() {
        if (reference.get() != null) {
            reference.get().onGetCodeSuccess();
        }
    }
}
