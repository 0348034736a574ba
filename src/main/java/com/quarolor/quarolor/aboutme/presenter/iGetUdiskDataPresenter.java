/*
 * Declares the Udisk data presenter contract: a request taking an IBigDeviceDetail, plus callbacks
 * for the resulting FlowData or an error message.
 */
package com.quarolor.quarolor.aboutme.presenter;

import com.quarolor.quarolor.aboutme.bean.FlowData;
import com.quarolor.utils.bean.IBigDeviceDetail;

public interface iGetUdiskDataPresenter {
    void getUdiskData(IBigDeviceDetail deviceDetail);

    void onGetUdiskDataSuccess(FlowData flowData);

    void onGetUdiskDataError(String errorMessage);

}
