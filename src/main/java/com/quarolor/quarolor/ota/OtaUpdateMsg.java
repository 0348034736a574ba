/*
 * Gson model for the version-lookup response; code 0 marks success, and data holds the payload.
 */
package com.quarolor.quarolor.ota;

public class OtaUpdateMsg {
    private int code;
    private OtaUpdateData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public OtaUpdateData getData() {
        return data;
    }

    public void setData(OtaUpdateData data) {
        this.data = data;
    }
}
