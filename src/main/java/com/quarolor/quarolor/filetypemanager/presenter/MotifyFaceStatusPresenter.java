/*
 * Changes a face status through MotifyFaceStatusModule and relays the state to a weakly held
 * MotifyFaceStatusView. motifyFaceStatus shows the in-progress state, then asks the module, and
 * the module reports back through the success and error methods. Callbacks are skipped once the
 * view is gone.
 */
package com.quarolor.quarolor.filetypemanager.presenter;

import com.quarolor.quarolor.filetypemanager.module.MotifyFaceStatusModule;
import com.quarolor.quarolor.filetypemanager.view.MotifyFaceStatusView;

import java.lang.ref.WeakReference;

public class MotifyFaceStatusPresenter implements IMotifyFaceStatusPresenter {
    private WeakReference<MotifyFaceStatusView> reference;
    private MotifyFaceStatusModule motifyFaceStatusModule;
    public MotifyFaceStatusPresenter(MotifyFaceStatusView motifyFaceStatusView){
        reference=new WeakReference<MotifyFaceStatusView>(motifyFaceStatusView);
        motifyFaceStatusModule=new MotifyFaceStatusModule(this);
    }
    @Override
    public void motifyFaceStatus(String serial, int toStatus) {
        // The view learns a change is in progress before the module call starts.
        if(reference!=null&&reference.get()!=null)
            reference.get().onMotifying();
        if(motifyFaceStatusModule!=null)
            motifyFaceStatusModule.motifyFaceStatus(serial, toStatus);
    }

    @Override
    public void motifyFaceStatusError(String message) {
        // The message is passed through unchanged from the module.
        if(reference!=null&&reference.get()!=null)
            reference.get().onMotifyError(message);
    }

    @Override
    public void motifyFaceStatusSuccess() {
         if(reference!=null&&reference.get()!=null)
             reference.get().onMotifySuccess();
    }
}
