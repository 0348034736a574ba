/*
 * Connects a CollectFileView to CollectModule. collect shows the in-progress state and starts the
 * request only while the view exists. The module's success or error callbacks are then passed back
 * to the view.
 */
package com.quarolor.webdav.presenter;

import com.quarolor.utils.bean.CollectData;
import com.quarolor.utils.bean.MediaFile;

import java.lang.ref.WeakReference;

public class CollectFilePresenter implements ICollectFilePresenter {

    /**
     * The view is held weakly so the presenter does not keep it alive. Each callback checks it and
     * drops the result once the view is gone.
     */
    private WeakReference<CollectFileView> reference;
    private  CollectModule collectModule;
    public CollectFilePresenter(CollectFileView collectFileView) {
        reference = new WeakReference<CollectFileView>(collectFileView);
        collectModule = new CollectModule(this);
    }

    @Override
    public void collect(String serial,MediaFile mediaFile,String type) {
        if (reference.get() != null) {
            reference.get().onCollecting();
            collectModule.collect(serial,mediaFile,type);
        }
    }

    @Override
    public void onCollectSuccess(CollectData data) {
        if (reference.get() != null) {
            reference.get().onCollectSuccess(data);
        }
    }

    @Override
    public void onCollectError(String desc) {
        if (reference.get() != null) {
            reference.get().onCollectError(desc);
        }
    }

}
