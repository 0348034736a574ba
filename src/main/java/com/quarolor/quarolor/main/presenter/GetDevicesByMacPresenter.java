/*
 * Picks, from the user's known devices in GlobalApplication.deviceInfos, those seen in a network
 * scan, pairing them by serial with case ignored.
 */
package com.quarolor.quarolor.main.presenter;

import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.utils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取wifi扫描出来的设备的登录信息
 */

public class GetDevicesByMacPresenter {

    /**
     * 获取扫描出来设备的登录信息
     */
    public static List<IBigDeviceDetail> getDevicesByMac(List<IBigDeviceDetail> list){
        // A missing or empty known list gives null rather than an empty list, so callers must test
        // for null.
        if(GlobalApplication.deviceInfos == null
                || GlobalApplication.deviceInfos.getData() == null
                || GlobalApplication.deviceInfos.getData().size() <=0){
            return null;
        }else {
            return getDeviceInfoFrom(list);
        }
    }

    private static List<IBigDeviceDetail> getDeviceInfoFrom(List<IBigDeviceDetail> currentNetDevices) {
        List<IBigDeviceDetail> currentNetAndSelfDevice = new ArrayList<>();
        LogUtils.i("ScanDevice","list > 0");
        // Results follow the order of the known list, not the scanned one.
        for(IBigDeviceDetail selfDevice:GlobalApplication.deviceInfos.getData()){
            for(IBigDeviceDetail currentNetDevice : currentNetDevices){
                LogUtils.i("ScanDevice", "mac :"+currentNetDevice.getSerial()+"  name :"+currentNetDevice.getName());
                // The known device object itself takes the scanned IP, so the global list keeps it
                // too; break stops at the first match, e.g. known AB12 pairs with scanned ab12.
                if(selfDevice.getSerial().equalsIgnoreCase(currentNetDevice.getSerial())){
                    selfDevice.setDeviceIp(currentNetDevice.getDeviceIp());
                    currentNetAndSelfDevice.add(selfDevice);
                    break;
                }
            }
        }
        return currentNetAndSelfDevice;
    }

}
