/*
 * Sends an unbind request for an auth id and device id from the cloud settings view to
 * UnBindCloudDiskModel, and tells the view first that unbinding has started. The model gets this
 * presenter at construction, and unBindError and unBindSuccess pass its outcome on to the view.
 * The view is held weakly, and each callback does nothing once the view is gone.
 */
package com.quarolor.quarolor.aiconnect.presenter;

import com.quarolor.quarolor.aiconnect.model.UnBindCloudDiskModel;
import com.quarolor.quarolor.aiconnect.view.ICloudServiceSettingView;

import java.lang.ref.WeakReference;

public class UnBindCloudDiskPresenter implements IUnBindCloudDiskPresenter {

    private WeakReference<ICloudServiceSettingView> reference;
    private UnBindCloudDiskModel model;

    public UnBindCloudDiskPresenter(ICloudServiceSettingView view) {
        reference = new WeakReference<>(view);
        model = new UnBindCloudDiskModel(this);
    }
    @Override
    public void unBind(String authId, String deviceId) {
        if (reference.get() != null) {
            reference.get().onUnBinding();
        }
        // The model call runs whether or not the view is still present.
        model.unBind(authId, deviceId);
    }

    @Override
    public void unBindError(String desc) {
        if (reference.get() != null) {
            reference.get().onUnBindError(desc);
        }
    }

    @Override
    public void unBindSuccess() {
        if (reference.get() != null) {
            reference.get().onUnBindSuccess();
        }
    }
}
