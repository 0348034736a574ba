package com.quarolor.quarolor.tipmsg;

import java.util.List;

/**
 * Gson-parsed notice list. A code of 0 means success; the same shape is stored locally, with
 * each notice's read flag, as the tip-message text.
 */
public class TipMsgData {
    private int code;
    private List<TipMsgDetail> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<TipMsgDetail> getData() {
        return data;
    }

    public void setData(List<TipMsgDetail> data) {
        this.data = data;
    }
}
