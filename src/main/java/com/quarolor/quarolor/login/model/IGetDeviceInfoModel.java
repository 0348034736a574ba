package com.quarolor.quarolor.login.model;

/**
 * Class  note : 获取设备的信息
 */

public interface IGetDeviceInfoModel {

    void getDeviceInfo();

}
