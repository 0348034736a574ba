/*
 * Connects a WelcomeView to CheckTokenModule. check shows the checking state and starts the
 * request, and the module's onSuccess and onError callbacks are forwarded to the view while it is
 * still present.
 */
package com.quarolor.quarolor.main.presenter;

import com.quarolor.quarolor.main.callback.WelcomeView;
import com.quarolor.quarolor.main.module.CheckTokenModule;
import com.quarolor.utils.bean.DeviceInfos;

import java.lang.ref.WeakReference;

public class CheckTokenPresenter implements ICheckTokenPresenter {
    private CheckTokenModule module;
    /**
     * Held weakly so a pending request doesn't keep the view alive. cancelCallBack clears it,
     * after which every later result is dropped.
     */
    private WeakReference<WelcomeView> view;

    public CheckTokenPresenter(WelcomeView view) {
        this.view = new WeakReference<WelcomeView>(view);
        module = new CheckTokenModule(this);
    }

    public void cancelCallBack() {
        view.clear();
    }

    @Override
    public void check(String token) {
        if (view.get() != null) {
            view.get().onChecking();
        }
        module.check(token);
    }

    @Override
    public void onSuccess(DeviceInfos infos) {
        if (view.get() != null) {
            view.get().onCheckSuccess(infos);
        }
    }

    @Override
    public void onError(int errorCode) {
        if (view.get() != null) {
            view.get().onCheckError(errorCode);
        }
    }

}
