/*
 * Holds a server reply decoded by Gson: an integer code, which callers treat as success when it is
 * 0, and a FlowDetail payload.
 */
package com.quarolor.quarolor.aboutme.bean;

public class FlowData {
    private int code;
    private FlowDetail data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public FlowDetail getData() {
        return data;
    }

    public void setData(FlowDetail data) {
        this.data = data;
    }
}
