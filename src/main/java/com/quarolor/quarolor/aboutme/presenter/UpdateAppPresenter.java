/*
 * Starts an update check through UpdateAppModel, which is given this presenter for its callbacks,
 * and passes the resulting UpdateData or error text to an UpdateView held by WeakReference. updata
 * shows the updating state before asking the model, and each callback is dropped if the view has
 * been collected.
 */
package com.quarolor.quarolor.aboutme.presenter;

import com.quarolor.quarolor.aboutme.bean.UpdateData;
import com.quarolor.quarolor.aboutme.callback.UpdateView;
import com.quarolor.quarolor.aboutme.module.UpdateAppModel;

import java.lang.ref.WeakReference;

public class UpdateAppPresenter implements IUpdateAppPresenter {
    private UpdateAppModel model;
    private WeakReference<UpdateView> weakReference;

    public UpdateAppPresenter(UpdateView view) {
        weakReference = new WeakReference<UpdateView>(view);
        model = new UpdateAppModel(this);
    }

    @Override
    public void updata() {
        if (weakReference.get() != null) {
            weakReference.get().onUpdating();
        }
        model.update();
    }

    @Override
    public void onUpdateSuccess(UpdateData data) {
        if (weakReference.get() != null) {
            weakReference.get().onUpdateSuccess(data);
        }
    }

    @Override
    public void onUpdateError(String desc) {
        if (weakReference.get() != null) {
            weakReference.get().onUpdateError(desc);
        }
    }

}
