/*
 * Wrapper for each TCP progress report; OtaUpdateHandler treats code 0 as progress and any other
 * code as an error.
 */
package com.quarolor.quarolor.ota;

public class OtaUpdateUdiskMsg {
    private int code;
    private OtaUpdateUdiskData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public OtaUpdateUdiskData getData() {
        return data;
    }

    public void setData(OtaUpdateUdiskData data) {
        this.data = data;
    }
}
