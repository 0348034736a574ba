/*
 * Drives two separate loads for an IUdiskEntryView through GetDeviceInfoModule: device details for
 * a serial, and the album file lists. onGetDeviceInfo shows the loading state, then calls the
 * module. The module answers through onGetDeviceInfoSuccess or onGetDeviceInfoError.
 * onGetAlbumInfo goes straight to the module without a loading callback, and its results arrive
 * through onGetAlbumSuccess or onGetAlbumError. The view is held weakly, and each callback checks
 * it first.
 */
package com.quarolor.quarolor.aiconnect.presenter;

import android.content.Context;

import com.quarolor.quarolor.aiconnect.iinterface.IGetDeviceInfoPresenter;
import com.quarolor.quarolor.aiconnect.model.GetDeviceInfoModule;
import com.quarolor.quarolor.aiconnect.model.IGetDeviceInfoModule;
import com.quarolor.quarolor.aiconnect.view.IUdiskEntryView;
import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.webdav.library.FileInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class GetDeviceInfoPresenter implements IGetDeviceInfoPresenter {
    private WeakReference<IUdiskEntryView> reference;
    private IGetDeviceInfoModule module;

    public GetDeviceInfoPresenter(Context context, IUdiskEntryView view) {
        this.reference = new WeakReference<IUdiskEntryView>(view);
        // The module receives the Android context as well as this presenter, which is its callback
        // target.
        module = new GetDeviceInfoModule(context, this);
    }

    @Override
    public void onGetDeviceInfo(String serail) {
        if (reference.get() != null) {
            reference.get().onGettingDeviceInfo();
        }
        module.onGetDeviceInfo(serail);
    }

    @Override
    public void onGetDeviceInfoError(String desc) {
        if (reference.get() != null) {
            reference.get().onGettingDeviceInfoError(desc);
        }
    }

    @Override
    public void onGetDeviceInfoSuccess(IBigDeviceDetail deviceDetail) {
        if (reference.get() != null) {
            reference.get().onGettingDeviceInfoScuuess(deviceDetail);
        }
    }

    @Override
    public void onGetAlbumInfo() {
        // No in-progress notice is sent to the view for album loads.
        module.onGetAlbumInfo();
    }

    @Override
    public void onGetAlbumSuccess(List<List<FileInfo>> albumList) {
        if(reference.get()!=null){
            reference.get().onGetAlbumSuccess(albumList);
        }
    }

    @Override
    public void onGetAlbumError(String msg) {
        if(reference.get()!=null){
            reference.get().onGetAlbumError(msg);
        }
    }
}
