/*
 * Mirrors the reply's shape: a code and a data.list with one ListBean per visible network. Gson
 * fills each field by matching its name to a JSON key, so renaming a field stops it being filled.
 * The getters and setters only read or write their field.
 */
package com.quarolor.quarolor.matchwifi.bean;

import java.util.List;

/**
 * Gson-parsed reply to command 129: the Wi-Fi networks the device can see. rssi is the signal in
 * dBm (closer to 0 is stronger), encrypt "NONE" marks an open network, and record 1 means the
 * device already has the password.
 */
public class WifiListBean {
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
        /**
         * Gson leaves this null when the reply has no list, so callers must check before
         * iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String ssid;
            private String mac;
            /**
             * A primitive int, so a missing rssi parses as 0.
             */
            private int rssi;
            private String encrypt;
            /**
             * Kept as the raw string from the device; nothing in this class interprets it.
             */
            private String tkip_aes;
            /**
             * A missing record parses as 0, which is not the remembered value 1.
             */
            private int record;

            public String getSsid() {
                return ssid;
            }

            public void setSsid(String ssid) {
                this.ssid = ssid;
            }

            public String getMac() {
                return mac;
            }

            public void setMac(String mac) {
                this.mac = mac;
            }

            public int getRssi() {
                return rssi;
            }

            public void setRssi(int rssi) {
                this.rssi = rssi;
            }

            public String getEncrypt() {
                return encrypt;
            }

            public void setEncrypt(String encrypt) {
                this.encrypt = encrypt;
            }

            public String getTkip_aes() {
                return tkip_aes;
            }

            public void setTkip_aes(String tkip_aes) {
                this.tkip_aes = tkip_aes;
            }

            public int getRecord() {
                return record;
            }

            public void setRecord(int record) {
                this.record = record;
            }
        }
    }
}
