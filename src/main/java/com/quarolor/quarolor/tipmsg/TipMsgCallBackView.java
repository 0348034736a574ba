/*
 * View callbacks for the loading, failed and loaded states of notification data.
 */
package com.quarolor.quarolor.tipmsg;

public interface TipMsgCallBackView {

    void onTipMsgLoading();
    void onTipMsgLoadError();
    void onTipMsgLoadSuccess(TipMsgData mDatas);
}
