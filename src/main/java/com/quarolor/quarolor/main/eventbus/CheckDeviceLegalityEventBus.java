/*
 * Event class that carries a list of IBigDeviceDetail set in its constructor. The getter returns
 * that same list reference, not a copy, so later changes to the list are visible through it.
 */
package com.quarolor.quarolor.main.eventbus;

import com.quarolor.utils.bean.IBigDeviceDetail;

import java.util.List;

public class CheckDeviceLegalityEventBus {

    private List<IBigDeviceDetail> mList;

    public CheckDeviceLegalityEventBus(List<IBigDeviceDetail> ibigDeviceDetails) {
        mList = ibigDeviceDetails;
    }

    public List<IBigDeviceDetail> getmList() {
        return mList;
    }
}
