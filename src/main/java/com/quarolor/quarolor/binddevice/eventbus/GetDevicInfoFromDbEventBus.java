/*
 * Event carrying a list of device details, set in the constructor and read back through its
 * getter.
 */
package com.quarolor.quarolor.binddevice.eventbus;

import com.quarolor.utils.bean.IBigDeviceDetail;

import java.util.List;

public class GetDevicInfoFromDbEventBus {

    private List<IBigDeviceDetail> mList;
    public GetDevicInfoFromDbEventBus(List<IBigDeviceDetail> list){
        mList = list;
    }

    public List<IBigDeviceDetail> getmList() {
        return mList;
    }
}
