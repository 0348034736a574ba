/*
 * Loads album home data through GetPictureModule.check and forwards the outcome to a weakly held
 * IBrowserPictureView. If the view is gone when data arrives, it posts
 * RefreshPhotoAlbumActivityEventBus on the default EventBus, so a subscriber elsewhere can reload.
 */
package com.quarolor.quarolor.filetypemanager.presenter;

import com.quarolor.quarolor.filetypemanager.bean.php.AlbumHomeBean;
import com.quarolor.quarolor.filetypemanager.callback.IBrowserPictureView;
import com.quarolor.quarolor.filetypemanager.module.GetPictureModule;
import com.quarolor.utils.eventbus.RefreshPhotoAlbumActivityEventBus;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class GetDataPicturePresenter implements IGetPictureOnePresenter {
    private WeakReference<IBrowserPictureView> reference;
    private GetPictureModule module;
    public GetDataPicturePresenter(IBrowserPictureView view){
        reference=new WeakReference<>(view);
        module=new GetPictureModule(this);
    }
    public void onGettDataPicture(String mac,String token){
         if(reference.get()!=null)
            reference.get().onGettingData();
        // The module reports back into onGetDataSuccess or onGettDataError on this presenter.
        module.check(mac, token);
    }

    @Override
    public void onGetDataSuccess(AlbumHomeBean data) {
          // A successful load is never silently lost: without a live view, the refresh event is
          // posted instead. Errors have no such fallback.
          if(reference.get()!=null)
              reference.get().onGetDataSuccess(data);
        else
              EventBus.getDefault().post(new RefreshPhotoAlbumActivityEventBus());
    }

    @Override
    public void onGettDataError(String message) {
        if(reference.get()!=null)
            reference.get().onGetDataError(message);
    }
}
