package com.quarolor.quarolor.matchwifi.bean;

/**
 * Gson-parsed reply to the connect (132) and forget (131) commands. code 0 means the device
 * accepted the command.
 */
public class ForgetWifiBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
