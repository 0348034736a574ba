/*
 * Drives device discovery and keep-alive as one process-wide singleton, reporting to a single
 * AddDeviceChangedListener on the UI thread. startDiscoveryDevice creates a fresh
 * DiscoveryDevicePresenter and arms a 10 s timeout. The first non-empty UDP connect callback
 * forwards its list, sets isFirstUdpConnectCallBack and schedules a 2 s timer; that timer then
 * delivers GetDeviceInfoPresenter's full device list and stops discovery. If no such callback
 * arrives in time, the timeout reports that no device was found and stops discovery. Context,
 * listener and presenter live in static fields, so getInstance must run first and its context must
 * be an Activity.
 */
package com.quarolor.discoverydevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quarolor.discoverydevice.api.IDiscoveryDevice;
import com.quarolor.discoverydevice.handler.DiscoveryDeviceListenerHandler;
import com.quarolor.discoverydevice.handler.StartMonitorDeviceHandler;
import com.quarolor.discoverydevice.service.KeepAliveService;
import com.quarolor.discoverydevice.presenter.DiscoveryDevicePresenter;
import com.quarolor.discoverydevice.presenter.GetDeviceInfoPresenter;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.utils.utils.LogUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the presenter and keep-alive callback interfaces itself, so it can pass this to
 * DiscoveryDevicePresenter and KeepAliveService.
 */
public class IBigSdk implements IDiscoveryDevice
        ,DiscoveryDeviceListenerHandler.DiscoveryDeviceHandelerListener,  StartMonitorDeviceHandler.OnKeepAliveFilterInterface{
    private static final int GET_DEVICE_LIST_INTERVAL_TIME = 2000; //接口调用时，发现设备后，再次获取设备列表的间隔时间
    /**
     * Static, so every caller shares the listener from the latest getInstance call;
     * startDiscoveryDevice fills it only when it is still null.
     */
    private static AddDeviceChangedListener addDeviceChangedListener;
    private static DiscoveryDevicePresenter discoveryDevicePresenter;
    private static IBigSdk instance = new IBigSdk();
    private Timer timer; //是否在10s后还没有搜索到设备，如果10s后搜索不到，则中断
    private Timer getDevicesTimer; //控制发现设备后，再次获取设备列表的时间
    private Intent keepAliveIntent;
    /**
     * Becomes true once the first device list of the current run has been forwarded; it is read
     * and written only inside runnables posted to the UI thread.
     */
    private boolean isFirstUdpConnectCallBack = false;
    private static final int MAX_DISCOVERY_DEVICE_TIME= 10000;
    /**
     * Cast to Activity before every runOnUiThread call, so the context passed to getInstance must
     * be an Activity or the cast throws ClassCastException.
     */
    private static Context mContext;

    private IBigSdk(){

    }

    /**
     * 使用该方法获取到当前类的对象
     */
    public static IBigSdk getInstance(Context context,IBigSdk.AddDeviceChangedListener addDeviceChangedListener){
        mContext = context;
        IBigSdk.addDeviceChangedListener = addDeviceChangedListener;

        return instance;
    }

    /**
     * 启动设备搜索
     */
    @Override
    public void startDiscoveryDevice(AddDeviceChangedListener addDeviceChangedListener) {
        if(IBigSdk.addDeviceChangedListener == null){
            IBigSdk.addDeviceChangedListener = addDeviceChangedListener;
        }
        // Reset before the timeout is armed so that a device found in an earlier run cannot
        // suppress the new run's no-device report.
        isFirstUdpConnectCallBack = false;
        initTimber();
        // The previous presenter is shut down before a new one takes its place as the source of
        // this class's callbacks.
        if(discoveryDevicePresenter != null){
            discoveryDevicePresenter.onDestroy();
        }
        discoveryDevicePresenter = new DiscoveryDevicePresenter(this);
        discoveryDevicePresenter.addAttachDevice();
    }

    /**
     * 初始化定时器，判断10s中是否搜到设备
     * 简单来说就是如果10s没有搜索到任何一台设备，则调用没有任何设备监听，否则走udp连接监听
     */
    private void initTimber(){
        // Cancelling both timers stops tasks left over from an earlier run, such as a pending 2 s
        // list delivery, from firing into this one.
        if(timer != null){
            timer.cancel();
        }
        if(getDevicesTimer != null){
            getDevicesTimer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i("ScanDevice","is first call back 111" + isFirstUdpConnectCallBack);
                        // Example: if the first device arrives at 9 s, the flag is already set, so
                        // this branch is skipped at 10 s and the 2 s timer delivers the list at 11
                        // s.
                        if(!isFirstUdpConnectCallBack){
                            if(addDeviceChangedListener != null){
                                addDeviceChangedListener.withoutDeviceListener();
                            }else{
                                LogUtils.i("ScanDevice","is first call back is null");
                            }
                            stopDiscoveryDevice();
                        }
                    }
                });
            }
        }, MAX_DISCOVERY_DEVICE_TIME);

    }

    @Override
    public void stopDiscoveryDevice() {
        // Valid only after startDiscoveryDevice, because that is the only place where
        // discoveryDevicePresenter is assigned.
        discoveryDevicePresenter.onDestroy();
    }

    @Override
    public void disConnectDevice() {
        cancelDeviceAlive();
        GlobalApplication.connectType=ConnectType.Init;
        GlobalApplication.mCurrentConnectDevice = null;
        GlobalApplication.deviceMoreDetailMsg = null;

    }

    @Override
    public void keppDeviceAlive(String deviceMAc) {
        // The intent is stored so that cancelDeviceAlive can stop this same service; a second call
        // replaces the stored intent.
        keepAliveIntent = KeepAliveService.newIntent(mContext, this, deviceMAc);
        mContext.startService(keepAliveIntent);
    }

    @Override
    public void cancelDeviceAlive() {
        // The null check and reset make a repeated cancel, or disConnectDevice without an earlier
        // keep-alive, do nothing.
        if (keepAliveIntent != null) {
            mContext.stopService(keepAliveIntent);
            keepAliveIntent = null;
        }
    }

    /**
     * UDP连接回调 ，该回调调用时意味着手机与设备已经连接成功
     */
    @Override
    public void onUdpDeviceConnect(final List<IBigDeviceDetail> list) {
        // Null or empty lists are ignored, so they neither notify the listener nor stop the 10 s
        // timeout.
        if(addDeviceChangedListener != null && list != null && list.size() > 0){
            LogUtils.i("ScanDevice","before notify thread "+ Thread.currentThread().getName()+"  " + Thread.currentThread().toString());
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Later callbacks in the same run are dropped; the complete list arrives
                    // instead through getDevicesAfterSeconds.
                    if(!isFirstUdpConnectCallBack){
                        addDeviceChangedListener.addDeviceListener(list);
                        isFirstUdpConnectCallBack = true;
                        Log.e("第一台设备回调","第一台设备回调");
                        //2s后获取设备信息提供给业务层使用
                        getDevicesAfterSeconds();
                    }

                }
            });
        }
    }

    /**
     * 获取当前连接设备，控制时间为2s
     */
    private void getDevicesAfterSeconds(){
        LogUtils.i("ScanDevice","is first call back :" + isFirstUdpConnectCallBack);
        getDevicesTimer = new Timer();
        getDevicesTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(addDeviceChangedListener != null){
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("3s 后回调","3s 后回调");
                            // Delivers the list gathered during the 2 s window, then stops
                            // discovery and cancels the 10 s timeout so it cannot fire afterwards.
                            addDeviceChangedListener.getAllDeviceWithinTimeListener(GetDeviceInfoPresenter.getDeviceList());
                            stopDiscoveryDevice();
                            if(timer != null) {
                                try{
                                    timer.cancel();
                                }catch (Exception e){
                                    LogUtils.i("device","time cancel exception ");
                                }
                            }
                        }
                    });
                }
            }
        }, GET_DEVICE_LIST_INTERVAL_TIME);
    }

    @Override
    public void onKeepAliveFailed(final String mac) {
        LogUtils.i("exception","ibig sdk keep alive failed :");
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed keep-alive tells the listener that the device is gone.
                if(addDeviceChangedListener != null) {
                    LogUtils.i("onKeepAliveFailed","ibig sdk keep alive failed add is not null " + mac);
                    // Reports the device stored globally as the current connection together with
                    // the MAC passed in by the keep-alive failure.
                    addDeviceChangedListener.onDisconnect(GlobalApplication.mCurrentConnectDevice, mac);
                }
            }
        });
    }

    /**
     * addDeviceListener, getAllDeviceWithinTimeListener, withoutDeviceListener and onDisconnect are
     * called from this class on the UI thread.
     */
    public interface AddDeviceChangedListener{
        /**
         * 设备连接监听
         * @param list 该list为udp返回后传入参数。
         */
        public void addDeviceListener(List<IBigDeviceDetail> list);

        /**
         * 第一台设备回调后，确定时间内的所有有设备回调
         * @param iBigDeviceDetails 该list为那段时间内的设备列表
         */
        public void getAllDeviceWithinTimeListener(List<IBigDeviceDetail> iBigDeviceDetails);

        /**
         * Called when 10 s pass after startDiscoveryDevice without a non-empty UDP connect
         * callback; discovery is stopped right after.
         */
        public void withoutDeviceListener();

        /**
         * 设备断开时的回调
         */
        public void onDisconnect(IBigDeviceDetail iBigDeviceDetail,String physical_id);

    }


}
