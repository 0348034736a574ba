/*
 * Passes a container change request from the view to MotifyContainerModel and sends the error or
 * success result back to the view. The view is told the request has started before the model is
 * called. The model is given this presenter when it is built, so onMotifyContainerError and
 * onMotifyContainerSuccesss are the paths its result takes back to the view.
 */
package com.quarolor.quarolor.aiconnect.presenter;

import com.quarolor.quarolor.aiconnect.bean.AddContainerBean;
import com.quarolor.quarolor.aiconnect.bean.AddContainerData;
import com.quarolor.quarolor.aiconnect.iinterface.IMotifySyncTermView;
import com.quarolor.quarolor.aiconnect.model.MotifyContainerModel;

import java.lang.ref.WeakReference;

public class MotifyContainerPresenter implements IMotifyContainerPresenter {

    /**
     * The view is held weakly, so each callback first checks it and does nothing once the view has
     * been collected.
     */
    private WeakReference<IMotifySyncTermView> reference;
    private MotifyContainerModel motifyContainerModel;

    public MotifyContainerPresenter(IMotifySyncTermView view) {
        reference = new WeakReference<>(view);
        motifyContainerModel = new MotifyContainerModel(this);
    }

    @Override
    public void onMotifyContainer(String containId, AddContainerBean bean) {
        if (reference.get() != null) {
            reference.get().onMotifyeContainer();
        }
        // The model is called even when the view is gone, so the request still runs without a
        // screen to report to.
        motifyContainerModel.onMotifyContainer(containId, bean);
    }

    @Override
    public void onMotifyContainerError(String desc) {
        if (reference.get() != null) {
            reference.get().onMotifyContainerError(desc);
        }
    }

    @Override
    public void onMotifyContainerSuccesss(AddContainerData data) {
        if (reference.get() != null) {
            reference.get().onMotifyContainerSuccess(data);
        }
    }
}
