package com.quarolor.quarolor.matchwifi.bean;

/**
 * Gson-parsed reply to command 130: the network the device is on. status 1 means connected to
 * wan_ssid, 0 not connected. code 0 means success.
 */
public class CurrentWifiBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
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
}
