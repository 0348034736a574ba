/*
 * Event carrying a single int count, fixed at construction with no setter.
 */
package com.quarolor.webdav.EventBus;

public class OnDownloadTaskSelectedEventBus {
    private int count;


    public OnDownloadTaskSelectedEventBus(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

}
