package com.quarolor.quarolor.ota;

/**
 * Latest firmware for a device, from the OTA version check. ota 1 means an update is available,
 * code is the new version, description its notes, and isforce 1 makes the update mandatory.
 */
public class OtaUpdateData {
    private int ota;
    private String code;
    private String description;
    private int isforce;

    public int getOta() {
        return ota;
    }

    public void setOta(int ota) {
        this.ota = ota;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsforce() {
        return isforce;
    }

    public void setIsforce(int isforce) {
        this.isforce = isforce;
    }
}
