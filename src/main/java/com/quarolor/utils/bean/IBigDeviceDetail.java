package com.quarolor.utils.bean;

/**
 * One storage device. Gson fills it from the cloud device list (/v2/device/lists, /v2/check/tokentime)
 * and deviceInfo.php; discovery, the legality check and the local device table fill the same fields
 * through the setters.
 */
public class IBigDeviceDetail {
    private String id;//设备id
    private String serial;//设备序列号(mac)
    private String userId;
    private String userPhone;
    private String type;//设备类型，如 DM
    private String capacity;
    private String freeSpace;
    private String name;
    private String activateTime;
    private String bindTime;
    private String remoteIp;
    private String remotePort;
    private String localUser;
    private String localPassword;
    private String lastPulse;//最后一次心跳时间(ms)
    private String deviceUpnp;
    private String deviceSsid;
    private String deviceIp;//局域网ip
    private String routerMac;
    private String routerSsid;
    private String routerIp;
    private String orayurl;//远程访问地址
    private String oraysn;
    private int isAync;
    private String deviceversion;
    private int isface;//智能识别图片 0 关闭
    private int xware;//迅雷 0 未绑定
    private String xwareName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getFreeSpace() {
        return freeSpace;
    }

    public void setFreeSpace(String freeSpace) {
        this.freeSpace = freeSpace;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActivateTime() {
        return activateTime;
    }

    public void setActivateTime(String activateTime) {
        this.activateTime = activateTime;
    }

    public String getBindTime() {
        return bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public String getRemotePort() {
        return remotePort;
    }

    public void setRemotePort(String remotePort) {
        this.remotePort = remotePort;
    }

    public String getLocalUser() {
        return localUser;
    }

    public void setLocalUser(String localUser) {
        this.localUser = localUser;
    }

    public String getLocalPassword() {
        return localPassword;
    }

    public void setLocalPassword(String localPassword) {
        this.localPassword = localPassword;
    }

    public String getLastPulse() {
        return lastPulse;
    }

    public void setLastPulse(String lastPulse) {
        this.lastPulse = lastPulse;
    }

    public String getDeviceUpnp() {
        return deviceUpnp;
    }

    public void setDeviceUpnp(String deviceUpnp) {
        this.deviceUpnp = deviceUpnp;
    }

    public String getDeviceSsid() {
        return deviceSsid;
    }

    public void setDeviceSsid(String deviceSsid) {
        this.deviceSsid = deviceSsid;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public String getRouterMac() {
        return routerMac;
    }

    public void setRouterMac(String routerMac) {
        this.routerMac = routerMac;
    }

    public String getRouterSsid() {
        return routerSsid;
    }

    public void setRouterSsid(String routerSsid) {
        this.routerSsid = routerSsid;
    }

    public String getRouterIp() {
        return routerIp;
    }

    public void setRouterIp(String routerIp) {
        this.routerIp = routerIp;
    }

    public String getOrayurl() {
        return orayurl;
    }

    public void setOrayurl(String orayurl) {
        this.orayurl = orayurl;
    }

    public String getOraysn() {
        return oraysn;
    }

    public void setOraysn(String oraysn) {
        this.oraysn = oraysn;
    }

    public int getIsAync() {
        return isAync;
    }

    public void setIsAync(int isAync) {
        this.isAync = isAync;
    }

    public String getDeviceversion() {
        return deviceversion;
    }

    public void setDeviceversion(String deviceversion) {
        this.deviceversion = deviceversion;
    }

    public int getIsface() {
        return isface;
    }

    public void setIsface(int isface) {
        this.isface = isface;
    }

    public int getXware() {
        return xware;
    }

    public void setXware(int xware) {
        this.xware = xware;
    }

    public String getXwareName() {
        return xwareName;
    }

    public void setXwareName(String xwareName) {
        this.xwareName = xwareName;
    }
}
