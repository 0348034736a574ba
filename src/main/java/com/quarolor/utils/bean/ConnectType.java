package com.quarolor.utils.bean;

/**
 * Connection states of the device; each constant's comment gives its meaning.
 */
public enum ConnectType {
    Init,//未连接任何设备
    SwitchDisk,//切换设备
    noDevice,//未搜索到设备
    bindDevice,//设备已绑定
    outLane,//离线
    unLine//重联
}
