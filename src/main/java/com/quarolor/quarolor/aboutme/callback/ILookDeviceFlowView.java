/*
 * Callbacks for a device flow request: it started, it failed with a message, or it succeeded with
 * a FlowDetail.
 */
package com.quarolor.quarolor.aboutme.callback;

import com.quarolor.quarolor.aboutme.bean.FlowDetail;

public interface ILookDeviceFlowView {
    void onGetFlowing();

    void onGetFlowError(String error);

    void onGetFlowSuccess(FlowDetail detail);
}
