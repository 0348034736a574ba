/*
 * Shows the currently connected device and the other known devices, and switches to a device the
 * user taps. Tapping a device whose type is not "DM" starts a network discovery through
 * SwitchDevicePresenter. Its result either goes through CheckDeviceLegalityPresenter, whose answer
 * arrives as a BaseEvent, or goes straight to fetching the device list with
 * GetDeviceInfoPresenter. If that fetch fails, the list is read from the local database and
 * arrives as a GetDevicInfoFromDbEventBus event. Each path ends in jugeDiskStatus, which matches
 * by serial against mClickDeviceDetail and mDiscoveryDevices and opens a dialog. Confirming the
 * dialog calls resetBroData, which rewrites GlobalApplication's connection state and opens
 * MainActivity.
 */
package com.quarolor.quarolor.aboutme.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.discoverydevice.IBigSdk;
import com.quarolor.discoverydevice.presenter.SwitchDevicePresenter;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aboutme.adapter.UDiskEntryAdapter;
import com.quarolor.quarolor.binddevice.asynctask.OperationDeviceDbTask;
import com.quarolor.quarolor.binddevice.eventbus.GetDevicInfoFromDbEventBus;
import com.quarolor.quarolor.login.listener.GetDeviceInfoView;
import com.quarolor.quarolor.login.presenter.GetDeviceInfoPresenter;
import com.quarolor.quarolor.main.activity.MainActivity;
import com.quarolor.quarolor.main.presenter.CheckDeviceLegalityPresenter;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.basedialog.UDiskTextViewDialog;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.utils.bean.DeviceInfos;
import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.EventBus.BaseEvent;
import com.quarolor.webdav.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.PlaybackService;

public class UDiskEntryActivity extends AppCompatActivity implements View.OnClickListener, UDiskEntryAdapter.OnDeviceItemClickListener, GetDeviceInfoView, SwitchDevicePresenter.AddDeviceChangedListener {
    private static final String TAG = UDiskEntryActivity.class.getSimpleName();
    private LinearLayout otherDeviceLinear, back, deviceWifiSettingLinear;
    private TextView currentDeviceName;
    private RecyclerView otherDeviceRecycle;
    private UDiskEntryAdapter uDiskEntryAdapter;
    private SwitchDevicePresenter switchDevicePresenter;
    /**
     * The presenter is built with this activity as its view, so onGetting, onSuccess and onError
     * below are its callbacks.
     */
    private GetDeviceInfoPresenter getDeviceInfoPresenter = new GetDeviceInfoPresenter(this);
    /**
     * Null until the first discovery result arrives. An empty list means the clicked device was
     * not seen on the network, and jugeDiskStatus treats it that way.
     */
    private List<IBigDeviceDetail> mDiscoveryDevices;//搜索的到的
    private UDiskTextViewDialog uDiskTextViewDialog = null;
    private ProgressDialog discoveryDialog = null;
    private ProgressDialog getDeviceDialog = null;
    /**
     * Set in onDeviceItem. The discovery, info and database callbacks all compare serials against
     * it, so they expect a tap to have happened first.
     */
    private IBigDeviceDetail mClickDeviceDetail;
    // 设备心跳超时时间 一分钟
    private final static long TIME = 1 * 60 * 1000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so both @Subscribe methods keep receiving
        // events while another activity covers this one.
        EventBus.getDefault().register(this);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_udisk_entry);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Views and a new adapter are rebuilt on every resume, so the list reflects any
        // GlobalApplication change made on other screens.
        initView();
        initData();
    }

    private void initView() {
        otherDeviceLinear = (LinearLayout) findViewById(R.id.otherDeviceLinear);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        currentDeviceName = (TextView) findViewById(R.id.currentDeviceName);
        deviceWifiSettingLinear = (LinearLayout) findViewById(R.id.deviceWifiSettingLinear);
        deviceWifiSettingLinear.setOnClickListener(this);
        otherDeviceRecycle = (RecyclerView) findViewById(R.id.otherDeviceRecycle);
        currentDeviceName.setOnClickListener(this);
        uDiskEntryAdapter = new UDiskEntryAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        otherDeviceRecycle.setLayoutManager(linearLayoutManager);
        otherDeviceRecycle.setHasFixedSize(true);
        otherDeviceRecycle.setAdapter(uDiskEntryAdapter);
        uDiskEntryAdapter.setOnDeviceItemClickListener(this);
    }

    private void initData() {
        // Two layouts: with a connected device, show its name and the other devices; without one,
        // show a placeholder name and every device in GlobalApplication.deviceInfos.
        if (GlobalApplication.mCurrentConnectDevice != null) {
            if (!TextUtils.isEmpty(GlobalApplication.mCurrentConnectDevice.getDeviceSsid())) {
                currentDeviceName.setText(GlobalApplication.mCurrentConnectDevice.getDeviceSsid());
            } else {
                try {
                    // Shows the last six characters of the serial; "AB12CD34EF56" (length 12)
                    // gives substring(6, 12) = "34EF56". A serial shorter than six characters, or
                    // a null one, throws and falls into the catch, which leaves the name empty.
                    currentDeviceName.setText(GlobalApplication.mCurrentConnectDevice.getSerial().substring(GlobalApplication.mCurrentConnectDevice.getSerial().length() - 6, GlobalApplication.mCurrentConnectDevice.getSerial().length()));
                } catch (Exception e) {
                    currentDeviceName.setText("");
                }
            }
            // The section appears only when at least one device other than the connected one
            // exists; otherwise it is hidden.
            if (Utils.getDeviceListExceptConnectDevice() != null && Utils.getDeviceListExceptConnectDevice().size() > 0) {
                otherDeviceLinear.setVisibility(View.VISIBLE);
                uDiskEntryAdapter.setDataChanged(Utils.getDeviceListExceptConnectDevice());
            } else {
                otherDeviceLinear.setVisibility(View.GONE);
            }
        } else {
            //当前无设备连接
            currentDeviceName.setText(getResources().getString(R.string.current_no_device_connect));
            // Wi-Fi settings belong to a connected device, so the row is hidden when there is
            // none.
            deviceWifiSettingLinear.setVisibility(View.GONE);
            otherDeviceLinear.setVisibility(View.VISIBLE);
            uDiskEntryAdapter.setDataChanged(GlobalApplication.deviceInfos.getData());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.currentDeviceName:
                if (GlobalApplication.mCurrentConnectDevice != null) {
                    try {
                        // Opening details needs a connected device. Any exception while building
                        // the intent is caught, and a toast is shown in place of the screen.
                        startActivity(UdiskDetailActivity.newIntent(this, GlobalApplication.mCurrentConnectDevice));
                    } catch (Exception e) {
                        Toast.makeText(this, "无法获取设备信息", Toast.LENGTH_SHORT).show();
                        LogUtils.i("TAG", "");
                    }
                }
                break;
            case R.id.deviceWifiSettingLinear:
                startActivity(new Intent(UDiskEntryActivity.this, UdiskSettingActivity.class));
                break;

        }
    }

    @Override
    public void onDeviceItem(IBigDeviceDetail deviceDetail) {
        // Only devices whose type is not "DM" (any case) can be switched to. For the others, only
        // a toast is shown.
        if (!"DM".equalsIgnoreCase(deviceDetail.getType())) {
            // Asks PlaybackService to stop remote playback before the switch begins.
            sendBroadcast(new Intent(PlaybackService.ACTION_REMOTE_STOP));
            mClickDeviceDetail = deviceDetail;
            // This dialog stays up until a discovery callback, or checkDeviceLegalityEventBus,
            // dismisses it.
            discoveryDialog = ProgressDialog.show(this, null, "正在发现设备");
            // 先发现设备 再去获取设备具体信息
            switchDevicePresenter = new SwitchDevicePresenter(this, this);
            switchDevicePresenter.startDiscoveryDevice();
        } else {
            Toast.makeText(this, "固件版本不正确,不支持切换", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void addDeviceListener(List<IBigDeviceDetail> list) {
    }

    @Override
    public void getAllDeviceWithinTimeListener(List<IBigDeviceDetail> list) {
        // Searches the devices found during discovery for the clicked serial, ignoring case. On a
        // match, only that device goes to the legality check, and the method returns without
        // fetching device info.
        LogUtils.i(TAG, "get all device time listener :" + list.toString());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSerial().equalsIgnoreCase(mClickDeviceDetail.getSerial())) {
                List<IBigDeviceDetail> matchedDevices = new ArrayList<>();
                matchedDevices.add(list.get(i));
                CheckDeviceLegalityPresenter.checkDeviceLegality(matchedDevices, true);
                // Returning leaves discoveryDialog showing; checkDeviceLegalityEventBus dismisses
                // it when a BaseEvent arrives.
                return;
            }
        }
        if (discoveryDialog != null && discoveryDialog.isShowing()) {
            discoveryDialog.dismiss();
        }
        // Not found on the network: an empty list makes jugeDiskStatus take its no-discovery
        // branch once the device info comes back.
        mDiscoveryDevices = new ArrayList<>();
        getDeviceInfoPresenter.getDeviceInfo();
    }

    @Override
    public void withoutDeviceListener() {
        LogUtils.i(TAG, "without device listener ");
        // Skips the info fetch if the activity is already closing, since it would show dialogs on
        // a finishing window.
        if (!isFinishing()) {

            if (discoveryDialog != null && discoveryDialog.isShowing()) {
                discoveryDialog.dismiss();
            }
            mDiscoveryDevices = new ArrayList<>();
            getDeviceInfoPresenter.getDeviceInfo();

        }
    }

    @Override
    public void lookDetail(IBigDeviceDetail deviceDetail) {

    }

    @Override
    protected void onDestroy() {
        // Both progress dialogs are dismissed before the activity goes away so neither stays
        // attached to a destroyed window.
        if (discoveryDialog != null && discoveryDialog.isShowing()) {
            discoveryDialog.dismiss();
        }
        if (getDeviceDialog != null && getDeviceDialog.isShowing()) {
            getDeviceDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onGetting() {
        // Kept in a field so onSuccess, onError and onDestroy can dismiss it.
        getDeviceDialog = ProgressDialog.show(this, "", getResources().getString(R.string.getting_device_info_serail));
    }

    @Override
    public void onSuccess(DeviceInfos infos) {
        if (getDeviceDialog != null && getDeviceDialog.isShowing()) {
            getDeviceDialog.dismiss();
        }
        LogUtils.i(TAG, "on get device info success");
        // Only entries whose serial matches the clicked device, ignoring case, reach
        // jugeDiskStatus. If none match, no dialog appears. Each duplicate match calls it again
        // and replaces uDiskTextViewDialog.
        if (infos != null && infos.getData() != null && infos.getData().size() > 0) {
            for (int i = 0; i < infos.getData().size(); i++) {
                if (infos.getData().get(i).getSerial().equalsIgnoreCase(mClickDeviceDetail.getSerial())) {
                    jugeDiskStatus(infos.getData().get(i));
                }
            }
        }
    }

    @Override
    public void onError(String des) {
        if (getDeviceDialog != null && getDeviceDialog.isShowing()) {
            getDeviceDialog.dismiss();
        }
        LogUtils.i(TAG, "on get device info error ");
        // 查看本地数据库是否有数据
        new OperationDeviceDbTask(this, LoginManger.getUserID(), 1, null, null, false).executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetDevicInfoFromDbEventBus eventBus) {
        LogUtils.i("ScanDevice", "on event main thread :" + eventBus.toString());
        // Uses the same serial matching as onSuccess, but on the list read from the database.
        if (eventBus != null && eventBus.getmList() != null && eventBus.getmList().size() > 0) {
            for (int i = 0; i < eventBus.getmList().size(); i++) {
                if (eventBus.getmList().get(i).getSerial().equalsIgnoreCase(mClickDeviceDetail.getSerial())) {
                    jugeDiskStatus(eventBus.getmList().get(i));
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkDeviceLegalityEventBus(BaseEvent eventBus) {
        // Receives every BaseEvent posted on the default bus. The cast on the next line requires
        // the payload to be a List of IBigDeviceDetail.
        if (discoveryDialog != null && discoveryDialog.isShowing()) {
            discoveryDialog.dismiss();
        }
        // Replaces any earlier discovery result with the devices that passed the check, then
        // fetches the device list to compare against.
        mDiscoveryDevices = new ArrayList<>();
        mDiscoveryDevices.addAll((List<IBigDeviceDetail>) eventBus.getMsg());
        getDeviceInfoPresenter.getDeviceInfo();

    }

    // 结果跳转
    private void jugeDiskStatus(IBigDeviceDetail iBigDeviceDetail) {
        // Four outcomes: found on the network gives a same-network switch; not found with an old
        // pulse gives an offline notice; not found with a recent pulse gives an out-of-network
        // switch. An empty or null discovery list is treated as not found.
        if (mDiscoveryDevices != null && mDiscoveryDevices.size() > 0) {
            // 局域网内发现了设备
            boolean isHasDevice = false;
            for (int i = 0; i < mDiscoveryDevices.size(); i++) {
                IBigDeviceDetail bigDeviceDetail = mDiscoveryDevices.get(i);
                LogUtils.i(TAG, "compare mac :" + bigDeviceDetail.getSerial() + "   " + iBigDeviceDetail.getSerial());
                if (bigDeviceDetail.getSerial().equalsIgnoreCase(iBigDeviceDetail.getSerial())) {
                    isHasDevice = true;
                    // The stored record gets the address seen during discovery, so the device
                    // handed to resetBroData carries the current network IP.
                    iBigDeviceDetail.setDeviceIp(bigDeviceDetail.getDeviceIp());
                    LogUtils.i(TAG, " 1:" + bigDeviceDetail.getSerial() + "   2:" + iBigDeviceDetail.getSerial());
                    break;
                }
            }
            if (isHasDevice) {
                uDiskTextViewDialog = new UDiskTextViewDialog(this, 2);
                uDiskTextViewDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
                uDiskTextViewDialog.setClickButtonDismiss(true);
                uDiskTextViewDialog.setContent(getResources().getString(R.string.switch_to_same_line));
                uDiskTextViewDialog.setCancelable(false);
                uDiskTextViewDialog.setTitleContent(getResources().getString(R.string.switch_to) + iBigDeviceDetail.getDeviceSsid());
                uDiskTextViewDialog.setLeftBtn(getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                uDiskTextViewDialog.setRightBtn(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming switches with ConnectType.Init because the device is
                        // reachable on the same network.
                        resetBroData(iBigDeviceDetail, ConnectType.Init);
                    }
                });
                if (!uDiskTextViewDialog.isShowing()) {
                    uDiskTextViewDialog.show();
                }
            } else {
                // 出局域网了 判断 lastpulse

                // 如果超过了一分钟没心跳 说明设备断线 否则就是设备出了局域网
                if ((System.currentTimeMillis() - Long.valueOf(iBigDeviceDetail.getLastPulse())) > TIME) {
                    // Reached when the device is not on the network and now minus lastPulse is
                    // over TIME. Long.valueOf requires lastPulse to be a decimal string of
                    // milliseconds. For example, a pulse 120 000 ms old gives the offline notice.
                    uDiskTextViewDialog = new UDiskTextViewDialog(this, 2);
                    uDiskTextViewDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
                    uDiskTextViewDialog.setClickButtonDismiss(true);
                    uDiskTextViewDialog.setContent(getResources().getString(R.string.device_unline_msg));
                    if (uDiskTextViewDialog.getTextView() != null) {
                        // Only this offline dialog left-aligns its text, and only when the dialog
                        // exposes a TextView.
                        uDiskTextViewDialog.getTextView().setGravity(Gravity.LEFT);
                    }
                    uDiskTextViewDialog.setCancelable(false);
                    uDiskTextViewDialog.setTitleContent(getResources().getString(R.string.device_unline_tip));
                    uDiskTextViewDialog.setLeftBtn(getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    uDiskTextViewDialog.setRightBtn(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming the offline notice does not switch devices; neither
                            // button changes any state.
                            return;
                        }
                    });
                    if (!uDiskTextViewDialog.isShowing()) {
                        uDiskTextViewDialog.show();
                    }
                } else {
                    // Pulse within TIME but not seen on the network: the switch is offered as out
                    // of network.
                    uDiskTextViewDialog = new UDiskTextViewDialog(this, 2);
                    uDiskTextViewDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
                    uDiskTextViewDialog.setClickButtonDismiss(true);
                    uDiskTextViewDialog.setContent(getResources().getString(R.string.switch_to_out_line));
                    uDiskTextViewDialog.setCancelable(false);
                    uDiskTextViewDialog.setTitleContent(getResources().getString(R.string.switch_to) + iBigDeviceDetail.getDeviceSsid());
                    uDiskTextViewDialog.setLeftBtn(getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    uDiskTextViewDialog.setRightBtn(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming records ConnectType.outLane, which differs from the Init
                            // used for a device found on the network.
                            resetBroData(iBigDeviceDetail, ConnectType.outLane);
                        }
                    });
                    if (!uDiskTextViewDialog.isShowing()) {
                        uDiskTextViewDialog.show();
                    }
                }
            }
        } else {
            // 没有发现设备
            if ((System.currentTimeMillis() - Long.valueOf(iBigDeviceDetail.getLastPulse())) > TIME) {
                // Nothing was discovered, so only the pulse age decides. This offline dialog keeps
                // the default text alignment.
                uDiskTextViewDialog = new UDiskTextViewDialog(this, 2);
                uDiskTextViewDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
                uDiskTextViewDialog.setClickButtonDismiss(true);
                uDiskTextViewDialog.setContent(getResources().getString(R.string.device_unline_msg));
                uDiskTextViewDialog.setCancelable(false);
                uDiskTextViewDialog.setTitleContent(getResources().getString(R.string.device_unline_tip));
                uDiskTextViewDialog.setLeftBtn(getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                uDiskTextViewDialog.setRightBtn(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                if (!uDiskTextViewDialog.isShowing()) {
                    uDiskTextViewDialog.show();
                }

            } else {
                // Recent pulse but no discovery: the same out-of-network switch offer as above.
                uDiskTextViewDialog = new UDiskTextViewDialog(this, 2);
                uDiskTextViewDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
                uDiskTextViewDialog.setClickButtonDismiss(true);
                uDiskTextViewDialog.setContent(getResources().getString(R.string.switch_to_out_line));
                uDiskTextViewDialog.setCancelable(false);
                uDiskTextViewDialog.setTitleContent(getResources().getString(R.string.switch_to) + iBigDeviceDetail.getDeviceSsid());
                uDiskTextViewDialog.setLeftBtn(getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                uDiskTextViewDialog.setRightBtn(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetBroData(iBigDeviceDetail, ConnectType.outLane);
                    }
                });
                if (!uDiskTextViewDialog.isShowing()) {
                    uDiskTextViewDialog.show();
                }
            }

        }
    }

    // 切换到该设备并跳转主界面
    private void resetBroData(IBigDeviceDetail iBigDeviceDetail, ConnectType connectType) {
        // Global state is updated before MainActivity starts, and cached detail is cleared so it
        // does not carry over from the previous device.
        GlobalApplication.mCurrentConnectDevice = iBigDeviceDetail;
        GlobalApplication.connectType = connectType;
        GlobalApplication.deviceMoreDetailMsg = null;
        // SwitchDisk tells MainActivity the start is a device switch. The keep-alive is then
        // cancelled and this screen finishes, so back does not return here.
        startActivity(MainActivity.newIntent(UDiskEntryActivity.this, ConnectType.SwitchDisk));
        IBigSdk.getInstance(UDiskEntryActivity.this, null).cancelDeviceAlive();
        finish();
    }

}
