/*
 * Passes a request for a device's flow details from a weakly held view to GetFlowModel, and hands
 * the model's FlowDetail or error text back to that view. Results are dropped once the view is
 * gone.
 */
package com.quarolor.quarolor.aboutme.presenter;

import com.quarolor.quarolor.aboutme.bean.FlowDetail;
import com.quarolor.quarolor.aboutme.callback.ILookDeviceFlowView;
import com.quarolor.quarolor.aboutme.module.GetFlowModel;

import java.lang.ref.WeakReference;

public class GetFlowPresenter implements IGetFlowPresenter {
    private WeakReference<ILookDeviceFlowView> reference;
    private GetFlowModel model;

    public GetFlowPresenter(ILookDeviceFlowView iLookDeviceFlowView) {
        model = new GetFlowModel(this);
        this.reference =new WeakReference<>(iLookDeviceFlowView);
    }

    /**
     * The model is asked before the view is told that loading has started.
     */
    @Override
    public void onGetFlow(String serail) {
        model.getDeviceFlow(serail);
        if (reference.get() != null)
            reference.get().onGetFlowing();
    }

    @Override
    public void onGetError(String desc) {
        if (reference.get() != null)
            reference.get().onGetFlowError(desc);
    }

    @Override
    public void onGetSuccess(FlowDetail flowDetail) {
        if (reference.get() != null)
            reference.get().onGetFlowSuccess(flowDetail);
    }
}
