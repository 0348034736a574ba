/*
 * Connects the bind screen to BindDeviceModel. onBind shows the binding state and then starts the
 * request, and the model's success or error callbacks are forwarded to the view. The view is held
 * weakly and checked on each call, so results that arrive after it is gone are dropped.
 */
package com.quarolor.quarolor.binddevice.presenter;

import com.quarolor.quarolor.binddevice.callback.BindDeviceView;
import com.quarolor.quarolor.binddevice.module.BindDeviceModel;

import java.lang.ref.WeakReference;

/**
 * 绑定设备
 */

public class BindDevicePresenter implements IBindDevicePresenter {

    private BindDeviceModel model;

    /**
     * Held weakly so that a pending request does not keep the view alive.
     */
    public WeakReference<BindDeviceView> reference = null;

    public BindDevicePresenter(BindDeviceView view){
        reference = new WeakReference<>(view);
        model = new BindDeviceModel(this);
    }

    @Override
    public void onBind(String mac) {
        if (reference.get()!=null) {
            reference.get().onBinding();
        }
        model.bindDevice(mac);
    }

    @Override
    public void onBindError(String desc) {
        if (reference.get()!=null) {
            reference.get().onBindError(desc);
        }
    }

    @Override
    public void onBindSuccess() {
        if (reference.get()!=null) {
            reference.get().onSuccess();
        }
    }
}
