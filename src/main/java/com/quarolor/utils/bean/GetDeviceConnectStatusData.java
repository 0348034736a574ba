/*
 * Pairs an integer result code with one GetDeviceConnectStatusDetail payload through plain getters
 * and setters; unlike the Parcelable beans, it has no parcel support.
 */
package com.quarolor.utils.bean;

public class GetDeviceConnectStatusData {

    private int code;
    private GetDeviceConnectStatusDetail data;

    public GetDeviceConnectStatusData() {
    }


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public GetDeviceConnectStatusDetail getData() {
        return data;
    }

    public void setData(GetDeviceConnectStatusDetail data) {
        this.data = data;
    }
}
