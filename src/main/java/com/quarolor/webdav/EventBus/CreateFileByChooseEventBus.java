/*
 * Event carrying a single path string, fixed at construction.
 */
package com.quarolor.webdav.EventBus;

public class CreateFileByChooseEventBus {

    private String path ;
    public CreateFileByChooseEventBus(String path){
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
