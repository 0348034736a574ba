/*
 * Event object holding a list of device details, stored as given and returned as is by getmList.
 */
package com.quarolor.discoverydevice.eventbus;

import com.quarolor.utils.bean.IBigDeviceDetail;

import java.util.List;

public class UpdateDeviceMsgEventBus {

  private List<IBigDeviceDetail> mList;

  public UpdateDeviceMsgEventBus(List<IBigDeviceDetail> list) {
    mList = list;
  }

  public List<IBigDeviceDetail> getmList() {
    return mList;
  }
}
