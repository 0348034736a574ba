/*
 * Checks cloud authorisation for an app name through CheckAuthCloudModel and relays the result to
 * an IAuthCloudView. onCheck marks the view as checking before the model starts. The model then
 * calls onSuccess with a status string or onError with no detail. The view is held weakly, so
 * results that arrive after it is gone are dropped.
 */
package com.quarolor.quarolor.aiconnect.presenter;

import com.quarolor.quarolor.aiconnect.iinterface.IAuthCloudView;
import com.quarolor.quarolor.aiconnect.iinterface.ICheckAuthCloudPresenter;
import com.quarolor.quarolor.aiconnect.model.CheckAuthCloudModel;

import java.lang.ref.WeakReference;

public class CheckAuthCloudPresenter implements ICheckAuthCloudPresenter {
    private WeakReference<IAuthCloudView> reference;
    private CheckAuthCloudModel model;

    public CheckAuthCloudPresenter(IAuthCloudView view) {
        reference = new WeakReference<IAuthCloudView>(view);
        model = new CheckAuthCloudModel(this);
    }

    @Override
    public void onCheck(String appName) {
        if (reference.get() != null) {
            reference.get().checking();
        }
        model.check(appName);
    }

    @Override
    public void onSuccess(String status) {
        // The status string is passed to the view unchanged.
        if (reference.get() != null) {
            reference.get().onAuthSuccess(status);
        }
    }

    @Override
    public void onError() {
        if (reference.get() != null) {
            reference.get().onAuthError();
        }
    }
}
