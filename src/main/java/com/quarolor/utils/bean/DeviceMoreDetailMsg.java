package com.quarolor.utils.bean;

/**
 * The data of deviceInfo.php?type=device: status ("online"), sizes as text with a two-letter unit,
 * and the device's network details.
 */
public class DeviceMoreDetailMsg {
    private String status;
    private String capacity;
    private String usedCapacity;
    private String capacityPercent;
    private String freeSpace;
    private String deviceIp;
    private String deviceversion;
    private String ibigId;
    private String routeWiFi;
    private String type;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getUsedCapacity() {
        return usedCapacity;
    }

    public void setUsedCapacity(String usedCapacity) {
        this.usedCapacity = usedCapacity;
    }

    public String getCapacityPercent() {
        return capacityPercent;
    }

    public void setCapacityPercent(String capacityPercent) {
        this.capacityPercent = capacityPercent;
    }

    public String getFreeSpace() {
        return freeSpace;
    }

    public void setFreeSpace(String freeSpace) {
        this.freeSpace = freeSpace;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public String getDeviceversion() {
        return deviceversion;
    }

    public void setDeviceversion(String deviceversion) {
        this.deviceversion = deviceversion;
    }

    public String getIbigId() {
        return ibigId;
    }

    public void setIbigId(String ibigId) {
        this.ibigId = ibigId;
    }

    public String getRouteWiFi() {
        return routeWiFi;
    }

    public void setRouteWiFi(String routeWiFi) {
        this.routeWiFi = routeWiFi;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
