/*
 * Loads one container by id through GetContainerModel for an ICloudServiceSettingView.
 * onGetContainer marks the view as loading, then asks the model. The model replies through
 * onGetContainerSuccess with ContainerData or onGetContainerError with a message. Because the view
 * is held weakly, replies after the view is collected are dropped.
 */
package com.quarolor.quarolor.aiconnect.presenter;

import com.quarolor.quarolor.aiconnect.model.GetContainerModel;
import com.quarolor.quarolor.aiconnect.view.ICloudServiceSettingView;
import com.quarolor.utils.bean.ContainerData;

import java.lang.ref.WeakReference;

public class GetContainerPresenter implements IGetContainerPresenter {
    private WeakReference<ICloudServiceSettingView> reference;
    private GetContainerModel model;

    public GetContainerPresenter(ICloudServiceSettingView view) {
        reference = new WeakReference<ICloudServiceSettingView>(view);
        model = new GetContainerModel(this);
    }

    @Override
    public void onGetContainer(String id) {
        if (reference.get() != null) {
            reference.get().getting();
        }
        model.getContainer(id);
    }

    @Override
    public void onGetContainerError(String desc) {
        if (reference.get() != null) {
            reference.get().getContainerError(desc);
        }
    }

    @Override
    public void onGetContainerSuccess(ContainerData data) {
        if (reference.get() != null) {
            reference.get().getContainerSuccess(data);
        }
    }
}
