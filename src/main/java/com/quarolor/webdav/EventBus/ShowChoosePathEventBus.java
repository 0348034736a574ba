/*
 * Event carrying one path string, exposed both as a public field and through a getter.
 */
package com.quarolor.webdav.EventBus;

public class ShowChoosePathEventBus {
    public String path;
    public ShowChoosePathEventBus(String path){
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
