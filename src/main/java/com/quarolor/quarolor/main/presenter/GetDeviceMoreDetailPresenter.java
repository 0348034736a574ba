/*
 * Fetches extra detail for one device: the request goes to a module built with this presenter,
 * which reports back through the error and success methods. The view is held behind a
 * WeakReference, so each call reaches it only while it is still reachable and is otherwise
 * dropped.
 */
package com.quarolor.quarolor.main.presenter;

import com.quarolor.quarolor.main.module.GetDeviceMoreDetailModule;
import com.quarolor.quarolor.main.view.IGetDeviceMoreDetailView;
import com.quarolor.utils.bean.DeviceMoreDetailMsg;

import java.lang.ref.WeakReference;

public class GetDeviceMoreDetailPresenter implements IGetDeviceMoreDetailPresenter {
    private WeakReference<IGetDeviceMoreDetailView> reference;
    private GetDeviceMoreDetailModule getDeviceMoreDetailModule;

    public GetDeviceMoreDetailPresenter(IGetDeviceMoreDetailView deviceMoreDetailView) {
        reference = new WeakReference<>(deviceMoreDetailView);
        getDeviceMoreDetailModule = new GetDeviceMoreDetailModule(this);
    }

    @Override
    public void onGetDeviceMoreDetail(String userId, String mac) {
        // The loading notice goes out before the request starts, so the view is busy before any
        // result can arrive.
        if (reference.get() != null) {
            reference.get().onGetDeviceMoreDetailing();
        }
        getDeviceMoreDetailModule.onGetDeviceMoreDetail(userId, mac);
    }

    @Override
    public void onGetDeviceMoreDetailError(String desc) {
        if (reference.get() != null) {
            reference.get().onGetDeviceMoreDetailError(desc);
        }
    }

    @Override
    public void onGetDeviceMoreDetailSuccess(DeviceMoreDetailMsg deviceDetail) {
        if (reference.get() != null) {
            reference.get().onGetDeviceMoreDetailSuccess(deviceDetail);
        }
    }
}
