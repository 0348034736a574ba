/*
 * Receives OTA progress reports; the stage constants are compared with each report's stage field.
 */
package com.quarolor.quarolor.ota;

public interface IOtaUpdateDetailMsgView {
    int stage_0 = 0;
    int stage_1 = 1;
    int stage_2 = 2;
    int stage_3 = 3;
    int stage_4 = 4;
    int stage_5 = 5;
    int stage_6 = 6;
    int stage_error = 7;
    void onOtaUpdateDetailMsg(OtaUpdateUdiskMsg otaUpdateViewMsg);
}
