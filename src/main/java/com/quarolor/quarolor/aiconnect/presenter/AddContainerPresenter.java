/*
 * Connects an IMotifySyncTermView to AddContainerModel. addContainer puts the view into its
 * in-progress state, then hands the bean to the model. The model later calls addContainerSuccess
 * or addContainerError, which forward the result to the view. The view is held weakly, so it can
 * be collected while a request is pending, and the callbacks then do nothing.
 */
package com.quarolor.quarolor.aiconnect.presenter;

import com.quarolor.quarolor.aiconnect.bean.AddContainerBean;
import com.quarolor.quarolor.aiconnect.bean.AddContainerData;
import com.quarolor.quarolor.aiconnect.iinterface.IMotifySyncTermView;
import com.quarolor.quarolor.aiconnect.model.AddContainerModel;

import java.lang.ref.WeakReference;

public class AddContainerPresenter implements IAddContainerPresenter {
    private WeakReference<IMotifySyncTermView> reference;
    private AddContainerModel model;

    public AddContainerPresenter(IMotifySyncTermView view) {
        reference = new WeakReference<IMotifySyncTermView>(view);
        // The model keeps this presenter as the target of its result callbacks.
        model = new AddContainerModel(this);
    }

    @Override
    public void addContainer(AddContainerBean bean) {
        if (reference.get() != null) {
            reference.get().onAddContainering();
        }
        model.addContainer(bean);
    }

    @Override
    public void addContainerSuccess(AddContainerData data) {
        if (reference.get() != null) {
            reference.get().onAddContainerSucces(data);
        }
    }

    @Override
    public void addContainerError(String desc) {
        if (reference.get() != null) {
            reference.get().onAddContainerError(desc);
        }
    }
}
