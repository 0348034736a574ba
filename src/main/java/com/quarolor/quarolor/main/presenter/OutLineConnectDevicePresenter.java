/*
 * Reloads the user's device list into GlobalApplication.deviceInfos after the network link drops
 * and announces it with an OutLineEventBus. getDeviceInfoByOutLine registers on EventBus and asks
 * the server; success stores the reply, while an error starts a database read whose result comes
 * back on the main thread as a GetDevicInfoFromDbEventBus. Either ending posts the announcement
 * and unregisters this instance. A 5000 ms timer only logs when no network callback has come.
 */
package com.quarolor.quarolor.main.presenter;

import com.quarolor.quarolor.binddevice.asynctask.OperationDeviceDbTask;
import com.quarolor.quarolor.binddevice.eventbus.GetDevicInfoFromDbEventBus;
import com.quarolor.quarolor.binddevice.eventbus.OutLineEventBus;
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
 * 切换到另外一个wifi之后，获取该wifi对应的设备信息
 */

public class OutLineConnectDevicePresenter implements GetDeviceInfoView{

    /**
     * Set by both network callbacks; the timer reads it only to decide whether to log.
     */
    private boolean isRun = false;

    public OutLineConnectDevicePresenter() {
    }

    /**
     * 获取设备信息，网络断开--》切换wifi
     */
    public void getDeviceInfoByOutLine(){

        //注冊獲取設備信息結果返回联网获取设备出错的广播
        EventBus.getDefault().register(this);
        // Registration comes before the request so this subscriber is listening before any
        // database result can be posted; EventBus throws if the instance is still registered from
        // an earlier call.
        isRun = false;

        final GetDeviceInfoPresenter getDeviceInfoPresenter = new GetDeviceInfoPresenter(this);
        getDeviceInfoPresenter.getDeviceInfo();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isRun) {
                    LogUtils.i("ScanDevice", "mac data get device info wifi switch is run " + isRun);

                }
                // After its single run the timer cancels itself so its thread ends.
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
        EventBus.getDefault().post(new OutLineEventBus());
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onError(String des) {
        isRun = true;
        LogUtils.i("ScanDevice", " switch wifi on errror  ");
        //此时获取网络失败的，调用本地数据库
        OperationDeviceDbTask task = new OperationDeviceDbTask(GlobalApplication.getInstance(), LoginManger.getUserID(), OperationDeviceDbTask.GET_DB, null, null, false);
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetDevicInfoFromDbEventBus eventBus) {
        LogUtils.i("ScanDevice", "on event main thread :" + eventBus.toString());
        // A new DeviceInfos is built rather than editing the old one, so holders of the previous
        // object keep their data.
        GlobalApplication.deviceInfos = new DeviceInfos();
        GlobalApplication.deviceInfos.setData(conversionData(eventBus.getmList()));
        EventBus.getDefault().post(new OutLineEventBus());
        EventBus.getDefault().unregister(this);
    }

    /**
     * Copies each entry field by field into a new IBigDeviceDetail; null or empty input gives an
     * empty list, which GetDevicesByMacPresenter then answers with null.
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
