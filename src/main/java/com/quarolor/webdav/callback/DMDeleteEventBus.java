/*
 * Event object carrying one string, set once in the constructor.
 */
package com.quarolor.webdav.callback;

/*描述：删除回调通知*/
public class DMDeleteEventBus {
    private String mStr;

    public DMDeleteEventBus(String str) {
        this.mStr = str;
    }

    public String getmStr() {
        return mStr;
    }
}
