/*
 * Gson target for a cloud listing response: a string result code plus the CloudInfos payload.
 */
package com.quarolor.quarolor.aiconnect.bean;

public class CloudData {
    private String code;
    private CloudInfos data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public CloudInfos getData() {
        return data;
    }

    public void setData(CloudInfos data) {
        this.data = data;
    }
}
