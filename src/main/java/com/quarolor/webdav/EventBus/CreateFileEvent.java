package com.quarolor.webdav.EventBus;

/**
 * Event when creating a new file
 */
public class CreateFileEvent {

    /**
     * The name of the newly created file
     */
    public final String mFilename;

    /**
     * The filename is final, so the event cannot change after construction.
     */
    public CreateFileEvent(String filename) {
        mFilename = filename;
    }
}
