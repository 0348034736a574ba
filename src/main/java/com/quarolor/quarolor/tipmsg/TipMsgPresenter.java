/*
 * Connects a view to the notification request: it starts the fetch, tells the view that loading
 * has begun, and forwards success or failure back to it. The view is held through a weak
 * reference, so each callback is dropped once the view is no longer referenced.
 */
package com.quarolor.quarolor.tipmsg;

import java.lang.ref.WeakReference;

public class TipMsgPresenter {
    private WeakReference<TipMsgCallBackView> reference;
    private TipMsgModule tipMsgModule;

    public TipMsgPresenter(TipMsgCallBackView tipMsgCallBackView) {
        reference = new WeakReference<>(tipMsgCallBackView);

        tipMsgModule = new TipMsgModule(this);
    }

    public void getTipMsg(){
        tipMsgModule.getTipMsg();
        if (reference.get() != null){
            reference.get().onTipMsgLoading();
        }
    }

    public void onGetTipMSgError( String msg) {
        if (reference.get() != null){
            reference.get().onTipMsgLoadError();
        }
    }

    public void onGetTipMsgSuccess(TipMsgData tipMsgData) {
        if (reference.get() != null){
            reference.get().onTipMsgLoadSuccess(tipMsgData);
        }
    }
}
