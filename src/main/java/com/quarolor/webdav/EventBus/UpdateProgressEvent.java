/*
 * Event reporting a transferred length for the transfer with a given id, plus whether it is an
 * upload. All three fields have setters, so a handler can change the event it receives.
 */
package com.quarolor.webdav.EventBus;

public class UpdateProgressEvent {
    private long id;
    /**
     * A long length, distinct from the int progress value carried by
     * UpdateProgressDownloadEventBus.
     */
    private long transferedLength;
    private boolean isUpload;

    public UpdateProgressEvent(long id, long transferedLength, boolean isUpload) {
        this.id = id;
        this.transferedLength = transferedLength;
        this.isUpload = isUpload;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTransferedLength() {
        return transferedLength;
    }

    public void setTransferedLength(long transferedLength) {
        this.transferedLength = transferedLength;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }
}
