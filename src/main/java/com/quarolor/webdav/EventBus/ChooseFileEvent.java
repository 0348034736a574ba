/*
 * Event wrapping one local file bean, readable through the public field or the getter.
 */
package com.quarolor.webdav.EventBus;

import com.quarolor.webdav.bean.LocalFileBean;

public class ChooseFileEvent {

    public LocalFileBean bean;

    public ChooseFileEvent(LocalFileBean bean) {
        this.bean = bean;
    }

    public LocalFileBean getBean() {
        return bean;
    }

    /**
     * The setter and the public field change the same reference that getBean returns.
     */
    public void setBean(LocalFileBean bean) {
        this.bean = bean;
    }
}
