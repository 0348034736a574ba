/*
 * Contract for requesting more details about one device by user id and mac.
 */
package com.quarolor.quarolor.main.module;

public interface IGetDeviceMoreDetailModule {
    void onGetDeviceMoreDetail(String userID,String mac);
}
