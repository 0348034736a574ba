/*
 * Runs one round of device discovery and reports its outcome to an AddDeviceChangedListener.
 * startDiscoveryDevice resets the first-callback flag, arms a 10-second timeout and starts a
 * DiscoveryDevicePresenter that calls back onUdpDeviceConnect. The first non-empty device list is
 * passed on at once. Two seconds later, the full list from GetDeviceInfoPresenter is delivered and
 * discovery stops. If no list arrives within 10 seconds, the listener gets withoutDeviceListener
 * instead. Listener calls and flag checks are posted with runOnUiThread, so the Context given to
 * the constructor must be an Activity.
 */
package com.quarolor.discoverydevice.presenter;

import android.app.Activity;
import android.content.Context;

import com.quarolor.discoverydevice.api.ISwitchDevice;
import com.quarolor.discoverydevice.handler.DiscoveryDeviceListenerHandler;
import com.quarolor.discoverydevice.handler.StartMonitorDeviceHandler;
import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.utils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SwitchDevicePresenter implements ISwitchDevice, DiscoveryDeviceListenerHandler.DiscoveryDeviceHandelerListener, StartMonitorDeviceHandler.OnKeepAliveFilterInterface {

    private Context mContext;

    /**
     * Callbacks of one round: addDeviceListener for the first devices found, then
     * getAllDeviceWithinTimeListener 2 seconds later, or withoutDeviceListener alone when the
     * timeout passes first.
     */
    public interface AddDeviceChangedListener {
        void addDeviceListener(List<IBigDeviceDetail> deviceDetailList);
        void getAllDeviceWithinTimeListener(List<IBigDeviceDetail> deviceDetailList);
        void withoutDeviceListener();
    }

    private DiscoveryDevicePresenter discoveryDevicePresenter;

    private AddDeviceChangedListener addDeviceChangedListener;

    /**
     * Set to true once the first non-empty list is reported; the timeout task and later device
     * callbacks read it on the UI thread to decide whether to act.
     */
    private boolean isFirstUdpConnectCallBack = false;

    /**
     * 一段时间内获取设备列表
     */
    private Timer getDevicesTimer;

    /**
     * 超时获取到设备列表的时间
     */
    private final static int MAX_DISCOVERY_DEVICE_TIME = 10 * 1000;

    /**
     * Delay, in milliseconds, between the first device callback and collecting the full device
     * list.
     */
    private final static int GET_DEVICE_LIST_INTERVAL_TIME = 2 * 1000;

    private Timer timer;

    public SwitchDevicePresenter(Context context, AddDeviceChangedListener addDeviceChangedListener) {
        this.mContext = context;
        this.addDeviceChangedListener = addDeviceChangedListener;
    }

    @Override
    public void startDiscoveryDevice() {
        isFirstUdpConnectCallBack = false;
        initTimber();
        discoveryDevicePresenter = new DiscoveryDevicePresenter(this);
        discoveryDevicePresenter.addAttachDevice();
    }

    /**
     * 停止发现设备
     */
    @Override
    public void stopDiscoveryDevice() {
        // Requires startDiscoveryDevice to have run, since discoveryDevicePresenter is only
        // created there.
        discoveryDevicePresenter.onDestroy();
    }

    /**
     * 获取设备列表
     *
     * @return 设备列表
     */
    @Override
    public List<IBigDeviceDetail> getDeviceList() {
        // Always returns null; the gathered list reaches callers through
        // getAllDeviceWithinTimeListener instead.
        return null;
    }

    private void initTimber() {
        // Cancelling the previous timer keeps a restarted round from being ended by an earlier
        // round's timeout, which would otherwise see the freshly reset flag.
        if (timer != null) {
            timer.cancel();
        }
        final Timer timeoutTimer = new Timer();
        timer = timeoutTimer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task cancels its own Timer through the captured local, which stays correct
                // after the field is reassigned, so the Timer's thread ends after this single run.
                timeoutTimer.cancel();
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!isFirstUdpConnectCallBack)
                        { //当超过最大时间没有回调监测到设备时，停止监测，提示未添加设备
                            if(addDeviceChangedListener != null){
                                addDeviceChangedListener.withoutDeviceListener();
                            }
                            stopDiscoveryDevice();
                        }
                    }
                });


            }
        },MAX_DISCOVERY_DEVICE_TIME);//设置超过最大时间没有监测到设备取消发现设备
    }

    @Override
    public void onUdpDeviceConnect(final List<IBigDeviceDetail> deviceList) {

        // Null or empty lists are ignored, so only an actual device prevents the timeout outcome.
        if (addDeviceChangedListener != null && deviceList != null && deviceList.size() > 0) {
            LogUtils.i("device","before notify thread "+Thread.currentThread().getName()+"  "+Thread.currentThread().toString());

            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!isFirstUdpConnectCallBack) { //第一次回调新设备连接，停止超时查找
                        addDeviceChangedListener.addDeviceListener(deviceList);
                        isFirstUdpConnectCallBack = true;
                        // Later calls find the flag set and are dropped, so getDevicesAfterSeconds
                        // is scheduled once per round.
                        getDevicesAfterSeconds();
                    }
                    //若不是第一次回调，不做任何处理
                }
            });


        }
    }

    private void getDevicesAfterSeconds() {

        LogUtils.i("device","is first call back :"+isFirstUdpConnectCallBack);
        final Timer devicesTimer = new Timer();
        getDevicesTimer = devicesTimer;
        getDevicesTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                devicesTimer.cancel();
                if(addDeviceChangedListener != null){
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<IBigDeviceDetail> deviceList = new ArrayList<>();
                            deviceList.addAll(GetDeviceInfoPresenter.getDeviceList());
                            addDeviceChangedListener.getAllDeviceWithinTimeListener(deviceList);
                            //获得设备列表后，取消timer并停止扫描设备
                            stopDiscoveryDevice();
                            // Example: a first device at 3 s leads to delivery here at about 5 s,
                            // and this cancel stops the 10 s timeout before it fires.
                            if(timer != null){
                                try {
                                    timer.cancel();
                                }catch (Exception e){
                                    LogUtils.i("device","time cancel exception ");
                                }

                            }
                        }
                    });
                }
            }
        },GET_DEVICE_LIST_INTERVAL_TIME);
    }


    @Override
    public void onKeepAliveFailed(String deviceMac) {

    }
}
