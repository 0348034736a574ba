/*
 * Event carrying one path string, fixed at construction and never changed.
 */
package com.quarolor.webdav.EventBus;

public class CreateLocalFileEventBus {
    private String path ;
    public CreateLocalFileEventBus(String path){
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
