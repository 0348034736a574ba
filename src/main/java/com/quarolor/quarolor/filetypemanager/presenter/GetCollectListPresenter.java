/*
 * Loads the collect (favourites) list through GetCollectModule and passes the result to a weakly
 * held MyCollectView. getCollect shows the loading state before asking the module, and the module
 * answers through onGetCollectSuccess or onGetCollectError. Each callback is dropped if the view
 * has already been collected.
 */
package com.quarolor.quarolor.filetypemanager.presenter;

import com.quarolor.quarolor.filetypemanager.module.GetCollectModule;
import com.quarolor.quarolor.filetypemanager.view.MyCollectView;
import com.quarolor.utils.bean.CollectData;

import java.lang.ref.WeakReference;

public class GetCollectListPresenter implements IGetCollectListPresenter {
    private WeakReference<MyCollectView> reference;
    private GetCollectModule getCollectModule;
    public GetCollectListPresenter(MyCollectView view){
        this.reference=new WeakReference<MyCollectView>(view);
        this.getCollectModule=new GetCollectModule(this);
    }
    @Override
    public void getCollect(String mac, String token) {
        // The loading callback fires before the request starts, so the view is in its loading
        // state before any reply can arrive.
        if(reference!=null&&reference.get()!=null)
            reference.get().onGetting();
        getCollectModule.getCollect(mac, token);
    }

    @Override
    public void onGetCollectError(String e) {
        if(reference!=null&&reference.get()!=null)
            reference.get().onGetCollectError(e);
    }

    @Override
    public void onGetCollectSuccess(CollectData data) {
        if(reference!=null&&reference.get()!=null)
            reference.get().onGetCollectSuccess(data);
    }
}
