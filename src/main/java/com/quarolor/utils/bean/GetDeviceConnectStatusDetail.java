package com.quarolor.utils.bean;

/**
 * Internet state of the device (cmd 130): status 0 means no internet, 1 means connected to
 * wan_ssid.
 */
public class GetDeviceConnectStatusDetail {
    private int status;
    private String wan_ssid;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getWan_ssid() {
        return wan_ssid;
    }

    public void setWan_ssid(String wan_ssid) {
        this.wan_ssid = wan_ssid;
    }
}
