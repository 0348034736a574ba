package com.quarolor.webdav.EventBus;

/**
 * Same shape as TaskDownLoadCheckBoxEventBus: one boxed Boolean flag fixed at construction.
 */
public class TaskUploadCheckBoxEventBus {
    private Boolean isAll;

    public TaskUploadCheckBoxEventBus(Boolean isAll) {
        this.isAll = isAll;
    }

    /**
     * Auto-unboxing means a null flag from the constructor throws NullPointerException on this
     * call.
     */
    public boolean getIsAll() {
        return isAll;
    }
}
