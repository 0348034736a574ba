/*
 * Connects an IOtaUpdateView to GetOtaVersionModel for the version lookup. The view is held
 * through a WeakReference, so a pending request does not keep it alive, and each callback is
 * dropped once the view has been collected. getOtaUpdate signals loading to the view before it
 * starts the request.
 */
package com.quarolor.quarolor.ota;

import java.lang.ref.WeakReference;

public class GetOtaVersionPresenter {
    public WeakReference<IOtaUpdateView> reference;
    public GetOtaVersionModel getOtaVersionModel ;

    public GetOtaVersionPresenter(IOtaUpdateView otaUpdateMsgView) {
        reference = new WeakReference<IOtaUpdateView>(otaUpdateMsgView);
        getOtaVersionModel = new GetOtaVersionModel(this);
    }

    public void getOtaUpdate( String serial) {
        if (reference.get() != null){
            reference.get().getOtaVersioning();
        }
        getOtaVersionModel.getOtaVersionData(serial);
    }

    public void getOtaUpdateError() {
        if (reference.get() != null){
            reference.get().getotaVersionError();
        }
    }

    public void getOtaUpdateSuccess(OtaUpdateMsg otaUpdateMsg) {
        if (reference.get() != null) {
            reference.get().getOtaVersionSuccess(otaUpdateMsg);
        }
    }
}
