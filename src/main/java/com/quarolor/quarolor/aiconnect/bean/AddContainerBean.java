/*
 * Carries the parameters for creating a sync container. AddContainerModel puts authId into the
 * request path and copies device, syncFile, containerFile and containerTime into the deviceId,
 * syncTarget, savePath and syncInterval form fields.
 */
package com.quarolor.quarolor.aiconnect.bean;

import java.util.List;

public class AddContainerBean {
    private String device;
    private String containerTime;
    private String containerFile;
    /**
     * Each entry becomes one element of a JSON array string sent as syncTarget; a null or empty
     * list is sent as an empty array.
     */
    private List<String> syncFile;
    private String authId;

    public AddContainerBean() {
    }

    public String getContainerTime() {
        return containerTime;
    }

    public void setContainerTime(String containerTime) {
        this.containerTime = containerTime;
    }

    public String getContainerFile() {
        return containerFile;
    }

    public void setContainerFile(String containerFile) {
        this.containerFile = containerFile;
    }

    public List getSyncFile() {
        return syncFile;
    }

    public void setSyncFile(List syncFile) {
        this.syncFile = syncFile;
    }

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
