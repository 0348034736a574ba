/*
 * Payload of CloudData: two separate lists of CloudDetail entries, read from the response keys
 * other and bind.
 */
package com.quarolor.quarolor.aiconnect.bean;

import java.util.List;

public class CloudInfos {
    private List<CloudDetail> other;
    private List<CloudDetail> bind;

    public List<CloudDetail> getOther() {
        return other;
    }

    public void setOther(List<CloudDetail> other) {
        this.other = other;
    }

    public List<CloudDetail> getBind() {
        return bind;
    }

    public void setBind(List<CloudDetail> bind) {
        this.bind = bind;
    }
}
