/*
 * Event carrying one int count, set once in the constructor.
 */
package com.quarolor.webdav.EventBus;

public class OnUploadTaskSelectedEventBus {
    private int count;

    public OnUploadTaskSelectedEventBus(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

}
