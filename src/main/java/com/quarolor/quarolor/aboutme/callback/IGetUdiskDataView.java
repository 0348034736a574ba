/*
 * Callbacks for a device data request: it started, it failed with a message, or it succeeded with
 * FlowData.
 */
package com.quarolor.quarolor.aboutme.callback;

import com.quarolor.quarolor.aboutme.bean.FlowData;

public interface IGetUdiskDataView {
    void onGetUdiskDataing();

    void onGetUdiskDataError(String error);

    void onGetUdiskDataSuccess(FlowData data);
}
