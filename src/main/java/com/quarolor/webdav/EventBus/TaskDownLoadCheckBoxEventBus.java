/*
 * Event carrying one Boolean flag set at construction.
 */
package com.quarolor.webdav.EventBus;

public class TaskDownLoadCheckBoxEventBus {
    private Boolean isAll;

    public TaskDownLoadCheckBoxEventBus(Boolean isAll) {
        this.isAll = isAll;
    }

    /**
     * Unboxes isAll, so a null passed to the constructor throws NullPointerException here.
     */
    public boolean getIsAll() {
        return isAll;
    }
}
