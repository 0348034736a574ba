/*
 * Response wrapper whose result code is an int, unlike the string codes in the sibling beans, with
 * an IBigDeviceDetail payload.
 */
package com.quarolor.quarolor.aiconnect.bean;

import com.quarolor.utils.bean.IBigDeviceDetail;

public class GetInstanceDetail {
    private int code;
    private IBigDeviceDetail data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public IBigDeviceDetail getData() {
        return data;
    }

    public void setData(IBigDeviceDetail data) {
        this.data = data;
    }
}
