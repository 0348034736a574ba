/*
 * Event object carrying a device list; the constructor stores the given list reference and
 * getmList returns that same reference.
 */
package com.quarolor.discoverydevice.eventbus;

import com.quarolor.utils.bean.IBigDeviceDetail;

import java.util.List;

public class NotifyDeviceListChangedEventBus {

    private List<IBigDeviceDetail> mList;

    public NotifyDeviceListChangedEventBus(List<IBigDeviceDetail> list) {
        mList = list;
    }

    public List<IBigDeviceDetail> getmList() {
        return mList;
    }
}
