/*
 * Holds a response made of a string code and a DeviceMoreDetailMsg payload; the public fields are
 * also reachable through plain getters and setters.
 */
package com.quarolor.quarolor.main.bean;

import com.quarolor.utils.bean.DeviceMoreDetailMsg;

public class DeviceMoreDetailInfo {
    public String code;
    public DeviceMoreDetailMsg data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DeviceMoreDetailMsg getData() {
        return data;
    }

    public void setData(DeviceMoreDetailMsg data) {
        this.data = data;
    }
}
