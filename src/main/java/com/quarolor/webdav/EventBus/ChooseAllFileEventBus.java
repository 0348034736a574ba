/*
 * Carries a list of local file beans to subscribers of this event type.
 */
package com.quarolor.webdav.EventBus;

import com.quarolor.webdav.bean.LocalFileBean;

import java.util.List;

public class ChooseAllFileEventBus {
    private List<LocalFileBean> list;
    public ChooseAllFileEventBus(List<LocalFileBean> list){
        // Keeps the caller's list reference, not a copy.
        this.list = list;
    }

    public List<LocalFileBean> getFiles(){
        return list;
    }

}
