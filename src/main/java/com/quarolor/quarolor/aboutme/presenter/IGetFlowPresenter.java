/*
 * Contract for fetching flow details by serial, with success and error callbacks.
 */
package com.quarolor.quarolor.aboutme.presenter;

import com.quarolor.quarolor.aboutme.bean.FlowDetail;

public interface IGetFlowPresenter {
    void onGetFlow(String serail);
    void onGetError(String desc);
    void onGetSuccess(FlowDetail flowDetail);

}
