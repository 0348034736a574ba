package com.quarolor.quarolor.aboutme.bean;

/**
 * Gson-parsed reply to the device's own Wi-Fi commands (133 read, 134 set). code 0 means success;
 * data holds the SSID and the length of its password, which itself is not sent.
 */
public class GetLanWifiBean {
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
        private String ssid;
        private int password_len;

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public int getPassword_len() {
            return password_len;
        }

        public void setPassword_len(int password_len) {
            this.password_len = password_len;
        }
    }
}
