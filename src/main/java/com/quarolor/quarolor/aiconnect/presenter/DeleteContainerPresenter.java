/*
 * Deletes a container by id through DeleteContainerModel and forwards the outcome to an
 * IMotifySyncTermView. onDelteContainer switches the view to its deleting state before calling the
 * model. The model reports back through onDeleteContainerSuccess or onDeleteContainerErrot. The
 * view sits behind a weak reference, so late callbacks are ignored once it is gone.
 */
package com.quarolor.quarolor.aiconnect.presenter;

import com.quarolor.quarolor.aiconnect.iinterface.IMotifySyncTermView;
import com.quarolor.quarolor.aiconnect.model.DeleteContainerModel;

import java.lang.ref.WeakReference;

public class DeleteContainerPresenter implements IDeleteContainerPresenter {
    private WeakReference<IMotifySyncTermView> reference;
    private DeleteContainerModel model;

    public DeleteContainerPresenter(IMotifySyncTermView view) {
        reference = new WeakReference<IMotifySyncTermView>(view);
        model = new DeleteContainerModel(this);
    }

    @Override
    public void onDelteContainer(String containerId) {
        if (reference.get() != null) {
            reference.get().onDeleteContainering();
        }
        model.deleteContainer(containerId);
    }

    @Override
    public void onDeleteContainerSuccess() {
        if (reference.get() != null) {
            reference.get().onDeleteContainerSuccess();
        }
    }

    @Override
    public void onDeleteContainerErrot(String desc) {
        if (reference.get() != null) {
            reference.get().onDeleteContainerError(desc);
        }
    }
}
