/*
 * Routes a container status change from ICloudServiceSettingView to ChangedContainerStatusModel
 * and sends the answer back. changedContainerStatus shows the in-progress state first, then passes
 * the container id and status to the model. The model's success and error callbacks reach the view
 * only while the weak reference still holds it.
 */
package com.quarolor.quarolor.aiconnect.presenter;

import com.quarolor.quarolor.aiconnect.model.ChangedContainerStatusModel;
import com.quarolor.quarolor.aiconnect.view.ICloudServiceSettingView;

import java.lang.ref.WeakReference;

public class ChangedContainerStatusPresenter implements IChangedContainerStatusPresenter {
    private WeakReference<ICloudServiceSettingView> reference;
    private ChangedContainerStatusModel model;

    public ChangedContainerStatusPresenter(ICloudServiceSettingView view) {
        reference = new WeakReference<ICloudServiceSettingView>(view);
        model = new ChangedContainerStatusModel(this);
    }

    @Override
    public void changedContainerStatus(String containerId, String status) {
        if (reference.get() != null) {
            reference.get().onChangedContainerStatus();
        }
        // The model call runs even when the view has already been collected.
        model.changedContainerStatus(containerId, status);
    }

    @Override
    public void changedContainerError(String desc) {
        if (reference.get() != null) {
            reference.get().onUnBindError(desc);
        }
    }

    @Override
    public void changedContainerSuccess() {
        if (reference.get() != null) {
            reference.get().onChangedContainerStatusSuccess();
        }
    }
}
