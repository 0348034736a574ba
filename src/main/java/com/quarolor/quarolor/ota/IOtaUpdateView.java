/*
 * Callbacks for the latest-version lookup: started, succeeded or failed.
 */
package com.quarolor.quarolor.ota;

public interface IOtaUpdateView {
    void getOtaVersionSuccess(OtaUpdateMsg otaUpdateMsg);
    void getotaVersionError();
    void getOtaVersioning();
}
