package com.quarolor.utils.bean;

import java.util.List;

/**
 * Gson-parsed device list of the account (/v2/device/lists and /v2/check/tokentime). code "0" means
 * success.
 */
public class DeviceInfos {
    private String code;
    private List<IBigDeviceDetail> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<IBigDeviceDetail> getData() {
        return data;
    }

    public void setData(List<IBigDeviceDetail> data) {
        this.data = data;
    }
}
