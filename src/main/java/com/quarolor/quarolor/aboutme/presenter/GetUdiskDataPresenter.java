/*
 * Passes a Udisk data request from a weakly held view to GetUdiskDataModel and forwards the
 * FlowData or error text back. Each view call is skipped once the view has been collected.
 */
package com.quarolor.quarolor.aboutme.presenter;

import com.quarolor.quarolor.aboutme.bean.FlowData;
import com.quarolor.quarolor.aboutme.callback.IGetUdiskDataView;
import com.quarolor.quarolor.aboutme.module.GetUdiskDataModel;
import com.quarolor.utils.bean.IBigDeviceDetail;

import java.lang.ref.WeakReference;

public class GetUdiskDataPresenter implements iGetUdiskDataPresenter{
    private WeakReference<IGetUdiskDataView> weakReference;
    private GetUdiskDataModel model;
    public GetUdiskDataPresenter(IGetUdiskDataView iGetUdiskDataView) {
        this.weakReference =  new WeakReference<>(iGetUdiskDataView);
        model = new GetUdiskDataModel(this);
    }

    /**
     * Unlike GetFlowPresenter, this shows the loading state before the model is asked.
     */
    @Override
    public void getUdiskData(IBigDeviceDetail iBigDeviceDetail) {
        if (weakReference.get() != null)
            weakReference.get().onGetUdiskDataing();
        model.geUdiskData(iBigDeviceDetail);
    }

    /**
     * desc reaches the view unchanged.
     */
    @Override
    public void onGetUdiskDataError(String desc) {
        if (weakReference.get() != null)
            weakReference.get().onGetUdiskDataError(desc);
    }

    @Override
    public void onGetUdiskDataSuccess(FlowData flowData) {
        if (weakReference.get() != null)
            weakReference.get().onGetUdiskDataSuccess(flowData);
    }
}
