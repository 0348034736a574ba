/*
 * Passes a reset request for serial and mac from a weakly held view to ResetWiFiPwdModel. It shows
 * the resetting state first, then forwards the model's code or error text back while the view
 * still exists.
 */
package com.quarolor.quarolor.aboutme.presenter;

import com.quarolor.quarolor.aboutme.module.IResetWiFiPwdModel;
import com.quarolor.quarolor.aboutme.module.ResetWiFiPwdModel;
import com.quarolor.quarolor.aboutme.view.IResetWiFIPwdView;

import java.lang.ref.WeakReference;

public class ResetWiFiPwdPresenter implements IResetWiFiPwdPresenter {
    private WeakReference<IResetWiFIPwdView> weakReference;
    private IResetWiFiPwdModel model;

    /**
     * 忘记 wifi密码
     */
    public ResetWiFiPwdPresenter(IResetWiFIPwdView resetWiFIPwdView) {
        this.weakReference = new WeakReference<>(resetWiFIPwdView);
        model = new ResetWiFiPwdModel(this);
    }


    @Override
    public void resetWiFiPwd(String serial, String mac) {
        // The resetting state is shown before the model is asked.
        if (weakReference.get() != null)
            weakReference.get().onReseting();
        model.resetWiFiPwd(serial, mac);
    }


    /**
     * code is handed to the view unchanged; this presenter does not read it.
     */
    @Override
    public void onSuccess(String code) {
        if (weakReference.get() != null)
            weakReference.get().onResetSuccess(code);
    }

    @Override
    public void onErrror(String desc) {
        if (weakReference.get() != null)
            weakReference.get().onResetError(desc);
    }
}
