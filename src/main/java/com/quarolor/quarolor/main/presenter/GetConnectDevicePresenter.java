/*
 * Picks one device to connect to from a set of devices, by last heartbeat and bind time. For a
 * server-provided DeviceInfos, getOutLaneConnectDevice first checks that some device has a
 * heartbeat within the last minute, then returns the one with the latest bind time among those.
 * For a plain list, getConnectDevicBySameLane uses bind time alone. Both return null when nothing
 * qualifies. Times are parsed from strings with Long.valueOf and compared with
 * System.currentTimeMillis, so they are treated as milliseconds.
 */
package com.quarolor.quarolor.main.presenter;

import android.text.TextUtils;

import com.quarolor.utils.bean.DeviceInfos;
import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.utils.utils.LogUtils;

import java.util.Iterator;
import java.util.List;

public class GetConnectDevicePresenter {
    /**
     * Window in milliseconds, one minute, within which a device's last heartbeat counts as online.
     */
    private static final long TIME = 60000;
    /**
     * Last DeviceInfos passed to getOutLaneConnectDevice, kept between calls.
     */
    private static DeviceInfos infos;

    public static IBigDeviceDetail getOutLaneConnectDevice(DeviceInfos infos) {
        GetConnectDevicePresenter.infos = infos;
        IBigDeviceDetail info = null;
        if (!getIsHasDeviceOnLine(GetConnectDevicePresenter.infos)) {
            LogUtils.i("ScanDevice","list 11111");

            info = null;
        } else {
            LogUtils.i("ScanDevice","list 22222");
            info = getDeviceByBindTime(GetConnectDevicePresenter.infos);
        }
        return info;
    }

    public static IBigDeviceDetail getConnectDevicBySameLane(List<IBigDeviceDetail> list) {
        return getSameLaneDeviceByBindTime(list);
    }


    /**
     * 得到最新绑定的设备
     *
     * @param infos 网络中的所有数据
     * @return 绑定最新的设备
     */
    private static IBigDeviceDetail getDeviceByBindTime(DeviceInfos infos) {
        // Starts from a placeholder with bind time "-1", so any real bind time of 0 or more wins,
        // and a placeholder that survives the loop turns into null. For example, online devices
        // bound at 100 and 250 give the one at 250. With equal times the first one found stays,
        // since the test is strictly greater.
        IBigDeviceDetail newestDevice = null;
        newestDevice = new IBigDeviceDetail();
        newestDevice.setLastPulse("0");
        newestDevice.setBindTime("-1");
        if (infos != null && infos.getData() != null && infos.getData().size() > 0) {
            Iterator<IBigDeviceDetail> iterator = infos
                    .getData().iterator();
            while (iterator.hasNext()) {
                IBigDeviceDetail info = iterator.next();
                //未断线的设备
                if (!TextUtils.isEmpty(info.getLastPulse())
                        && System.currentTimeMillis() - Long.valueOf(info.getLastPulse()) <= TIME) {
                    if (TextUtils.isEmpty(info.getBindTime())) {
                        // An empty bind time is replaced by "0" on the device object itself. Such
                        // a device can still beat the placeholder, and it keeps "0" afterwards.
                        info.setBindTime("0");
                    }
                    //绑定设备的时间最新(最新)
                    if (Long.valueOf(info.getBindTime()) > Long.valueOf(newestDevice.getBindTime())) {
                        newestDevice = info;
                    }
                }
            }

        }
        if (newestDevice.getBindTime().equalsIgnoreCase("-1")) {
            //表示没有设备
            newestDevice = null;
        }
        return newestDevice;

    }

    private static IBigDeviceDetail getSameLaneDeviceByBindTime(List<IBigDeviceDetail> list) {
        // Same selection as getDeviceByBindTime but without the heartbeat check, so every device
        // in the list takes part. Both branches apply the same comparison once an empty bind time
        // has been set to "0".
        IBigDeviceDetail newestDevice = null;
        newestDevice = new IBigDeviceDetail();
        newestDevice.setLastPulse("0");
        newestDevice.setBindTime("-1");
        if (list != null && list.size() > 0) {
            Iterator<IBigDeviceDetail> iterator = list.iterator();
            LogUtils.i("ScanDevice"," get sam lan :"+list.size());
            while (iterator.hasNext()) {
                IBigDeviceDetail info = iterator.next();
                LogUtils.i("ScanDevice"," get sam lan :"+info.toString());
                LogUtils.i("ScanDevice", "bind tie :" + info.getBindTime()+"  name :"+info.toString());
                if (TextUtils.isEmpty(info.getBindTime())) {
                    info.setBindTime("0");
                    //绑定设备的时间最新(最新)
                    if (Long.valueOf(info.getBindTime()) > Long.valueOf(newestDevice.getBindTime())) {
                        newestDevice = info;
                    }
                } else {
                    if (Long.valueOf(info.getBindTime()) > Long.valueOf(newestDevice.getBindTime())) {
                        newestDevice = info;
                    }
                }
            }
        }
        if (newestDevice.getBindTime().equalsIgnoreCase("-1")) {
            //表示没有设备
            newestDevice = null;
        }
        return newestDevice;
    }

    /**
     * 判断是否有在线的设备
     *
     * @param infos 所有的网络中设备
     * @return 是否有在线设备
     */
    private static boolean getIsHasDeviceOnLine(DeviceInfos infos) {
        // Stops at the first device whose heartbeat is within TIME, and ignores devices with an
        // empty heartbeat.
        boolean isOnLine = false;
        if (checkIsExitDevice(infos)) {
            for (IBigDeviceDetail device : infos.getData()) {
                LogUtils.i("ScanDevice", "name :" + device.getDeviceSsid() + "  " + device.getLastPulse());
                if (!TextUtils.isEmpty(device.getLastPulse())) {
                    long lastPulse = Long.valueOf(device.getLastPulse());
                    if ((System.currentTimeMillis() - lastPulse) <= TIME) {
                        isOnLine = true;
                        break;
                    }
                }

            }
        }
        return isOnLine;
    }

    /**
     * True only for a non-null DeviceInfos whose data list is non-null and non-empty.
     */
    public static boolean checkIsExitDevice(DeviceInfos infos) {
        boolean isExit = false;
        if (infos != null && infos.getData() != null && infos.getData().size() > 0) {
            isExit = true;
        }
        return isExit;
    }
}
