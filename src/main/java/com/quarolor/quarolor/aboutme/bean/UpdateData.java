/*
 * A plain holder that pairs an integer result code with an UpdateDetail payload;
 * UpdateView.onUpdateSuccess receives it whole.
 */
package com.quarolor.quarolor.aboutme.bean;

public class UpdateData {
    private int code;
    private UpdateDetail data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public UpdateDetail getData() {
        return data;
    }

    public void setData(UpdateDetail data) {
        this.data = data;
    }
}
