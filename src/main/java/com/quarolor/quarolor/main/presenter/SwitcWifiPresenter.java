/*
 * Reloads the user's device list into GlobalApplication.deviceInfos after a Wi-Fi switch and
 * announces it with a SwitchWifiEventBus. getDeviceInfoByWifiSwitch registers on EventBus and asks
 * the server; success stores the reply, and an error, or no callback within 5000 ms, starts a
 * database read whose result returns on the main thread as a GetDevicInfoFromDbEventBus. Success
 * and the database event each post the announcement and unregister this instance.
 */
package com.quarolor.quarolor.main.presenter;

import com.quarolor.quarolor.binddevice.asynctask.OperationDeviceDbTask;
import com.quarolor.quarolor.binddevice.eventbus.GetDevicInfoFromDbEventBus;
import com.quarolor.quarolor.binddevice.eventbus.SwitchWifiEventBus;
import com.quarolor.quarolor.login.listener.GetDeviceInfoView;
import com.quarolor.quarolor.login.presenter.GetDeviceInfoPresenter;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.DeviceInfos;
import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 获取设备信息
 */

public class SwitcWifiPresenter implements GetDeviceInfoView{

    /**
     * Set by both network callbacks and read on the timer thread to choose between doing nothing
     * and the database fallback.
     */
    private boolean isRun = false;

    public SwitcWifiPresenter() {
    }

    /**
     * 获取设备信息，网络断开--》切换wifi
     */
    public void getDeviceInfoByWifiSwitch(){

        //注冊獲取設備信息結果返回联网获取设备出错的广播
        EventBus.getDefault().register(this);
        // Reset on each call so the timeout judges only this request; registering above throws if
        // the instance is still registered from an earlier call that never finished.
        isRun = false;

        final GetDeviceInfoPresenter getDeviceInfoPresenter = new GetDeviceInfoPresenter(this);
        getDeviceInfoPresenter.getDeviceInfo();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // No network callback ran within 5000 ms, so clearReference is called on the request
                // presenter and cached devices are loaded from the database.
                if (!isRun) {
                    LogUtils.i("ScanDevice", "mac data get device info wifi switch is run " + isRun);

                    //如果在5秒之内没有走网络回调，则执行取正缓存数据的逻辑
                    getDeviceInfoPresenter.clearReference();
                    OperationDeviceDbTask task = new OperationDeviceDbTask(GlobalApplication.getInstance(), LoginManger.getUserID(), OperationDeviceDbTask.GET_DB, null, null, false);
                    task.executeOnExecutor(Executors.newCachedThreadPool());
                }
                // After its one run the timer cancels itself, ending its thread.
                timer.cancel();
            }
        }, 5000);
    }

    @Override
    public void onGetting() {

    }

    @Override
    public void onSuccess(DeviceInfos response) {
        isRun = true;
        LogUtils.i("ScanDevice", "switch wifi on success " + Thread.currentThread().getName());
        // The reply object itself becomes the global list, replacing the previous one.
        GlobalApplication.deviceInfos = response;
        EventBus.getDefault().post(new SwitchWifiEventBus());
        // Once unregistered, this instance no longer receives a database result started earlier by
        // the timeout fallback.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onError(String des) {
        // Setting this before 5000 ms have passed keeps the timer from starting a second database
        // read.
        isRun = true;
        LogUtils.i("ScanDevice", " switch wifi on errror  ");
        //此时获取网络失败的，调用本地数据库
        OperationDeviceDbTask task = new OperationDeviceDbTask(GlobalApplication.getInstance(), LoginManger.getUserID(), OperationDeviceDbTask.GET_DB, null, null, false);
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetDevicInfoFromDbEventBus eventBus) {
        LogUtils.i("ScanDevice", "on event main thread :" + eventBus.toString());
        // Each database result builds a fresh DeviceInfos around copied entries, so the global
        // object is replaced, not edited.
        GlobalApplication.deviceInfos = new DeviceInfos();
        GlobalApplication.deviceInfos.setData(conversionData(eventBus.getmList()));
        EventBus.getDefault().post(new SwitchWifiEventBus());
        EventBus.getDefault().unregister(this);
    }

    /**
     * Copies each entry field by field into a new IBigDeviceDetail; null or empty input yields an
     * empty list, never null.
     */
    private List<IBigDeviceDetail> conversionData(List<IBigDeviceDetail> list) {
        List<IBigDeviceDetail> deviceDetails = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (IBigDeviceDetail bean : list) {
                IBigDeviceDetail deviceDetail = new IBigDeviceDetail();
                deviceDetail.setId(bean.getId());
                deviceDetail.setSerial(bean.getSerial());
                deviceDetail.setType(bean.getType());
                deviceDetail.setCapacity(bean.getCapacity());
                deviceDetail.setFreeSpace(bean.getFreeSpace());
                deviceDetail.setName(bean.getName());
                deviceDetail.setActivateTime(bean.getActivateTime());
                deviceDetail.setBindTime(bean.getBindTime());
                deviceDetail.setRemoteIp(bean.getRemoteIp());
                deviceDetail.setRemotePort(bean.getRemotePort());
                deviceDetail.setLocalUser(bean.getLocalUser());
                deviceDetail.setLocalPassword(bean.getLocalPassword());
                deviceDetail.setLastPulse(bean.getLastPulse());
                deviceDetail.setDeviceUpnp(bean.getDeviceUpnp());
                deviceDetail.setDeviceSsid(bean.getDeviceSsid());
                deviceDetail.setDeviceIp(bean.getDeviceIp());
                deviceDetail.setRouterMac(bean.getRouterMac());
                deviceDetail.setRouterIp(bean.getRouterIp());
                deviceDetail.setOrayurl(bean.getOrayurl());
                deviceDetail.setOraysn(bean.getOraysn());
                deviceDetails.add(deviceDetail);
            }
        }
        return deviceDetails;
    }
}
