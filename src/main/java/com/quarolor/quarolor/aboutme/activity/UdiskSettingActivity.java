/*
 * Drives a settings screen for the connected storage device. It loads the device's details to set
 * the picture-recognition switch, reads and toggles the Samba share, opens the Wi-Fi and
 * Samba-password screens, and unbinds the device. Presenters do the remote work and call back into
 * the view methods here, which show or dismiss progress dialogs and keep the toggles in step.
 * Shared state sits in GlobalApplication statics (current device, connect type, device list),
 * which the unbind path clears. The face status is held in mCurrentFaceStatus and drawn by
 * setSwitchStatus; the Samba status is held in sambaStatus and drawn by switchSambaStatus.
 */
package com.quarolor.quarolor.aboutme.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.discoverydevice.IBigSdk;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aboutme.eventbus.UploadResetBinEventBus;
import com.quarolor.quarolor.aboutme.presenter.DeleteDevicePresenter;
import com.quarolor.quarolor.aboutme.presenter.SambaContract;
import com.quarolor.quarolor.aboutme.presenter.SambaPresenter;
import com.quarolor.quarolor.aboutme.view.DeleteDeviceView;
import com.quarolor.quarolor.aiconnect.presenter.GetDeviceInfoPresenter;
import com.quarolor.quarolor.aiconnect.view.IUdiskEntryView;
import com.quarolor.quarolor.binddevice.db.LocalDeviceManager;
import com.quarolor.quarolor.filetypemanager.presenter.MotifyFaceStatusPresenter;
import com.quarolor.quarolor.filetypemanager.view.MotifyFaceStatusView;
import com.quarolor.quarolor.main.eventbus.RefreshMainUIEventBus;
import com.quarolor.quarolor.secure.widget.ToggleButton;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.basedialog.UDiskTextViewDialog;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.ToastUtils;
import com.quarolor.webdav.EventBus.NotifyDiskUIEventBus;
import com.quarolor.webdav.library.FileInfo;
import com.quarolor.webdav.recentrecord.RecentRecordManager;
import com.quarolor.webdav.uploadanddownload.DownloadInfoRepository;
import com.quarolor.webdav.uploadanddownload.UploadInfoRepository;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view for four presenter contracts (device info, delete, face status, Samba) and as
 * the click listener for the screen's rows.
 */
public class UdiskSettingActivity extends AppCompatActivity implements View.OnClickListener, IUdiskEntryView, DeleteDeviceView, MotifyFaceStatusView, SambaContract.View {
    private static final String DEFAULT_PWD = "12345678";
    private ToggleButton switchNet;
    private LinearLayout back;
    private TextView unBindDeviceTxt;
    private LinearLayout deviceWifiSettingLinear;
    private GetDeviceInfoPresenter getDeviceInfoPresenter;
    private ProgressDialog dialog;
    private ProgressDialog progressDialog;
    private ProgressDialog getDeviceVersionCodeDialog;
    private ToggleButton toggleButton;
    /**
     * Set in onClick right after unbindDevice shows its dialog, so it holds the device by the time
     * the user confirms; onDeleteSuccess matches its serial to prune the shared device list.
     */
    private IBigDeviceDetail mDeviceDetail;
    private RelativeLayout sambaPwdChange;
    /**
     * Built at field initialisation with this activity as both context and view; its callbacks are
     * onDeleteing, onDeleteSuccess and onDeleteError.
     */
    private DeleteDevicePresenter deleteDevicePresenter = new DeleteDevicePresenter(this, this);
    private UDiskTextViewDialog unbindDialog;
    private static boolean mIsCanUnBind = true;
    private MotifyFaceStatusPresenter motifyFaceStatusPresenter;
    /**
     * Holds 0, 1 or 2 as described on switchFaceStatus; stays 0 until onGettingDeviceInfoScuuess
     * stores the device's value.
     */
    private int mCurrentFaceStatus = 0;
    private UDiskTextViewDialog uDiskTextViewDialog;
    private ProgressDialog motifyStatusDialog;
    private LinearLayout pictureFacegLinear;
    private SambaContract.Presenter sambaPresenter;
    /**
     * "0" means off, "1" or "2" on (see switchSambaStatus); it is also passed to the password
     * screen.
     */
    private String sambaStatus = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(UdiskSettingActivity.this);
        setContentView(R.layout.activity_udisk_setting);
        // Paired with unregister in onDestroy; registering needs at least one @Subscribe method,
        // which onEventMainThread supplies.
        EventBus.getDefault().register(this);

        // initData creates sambaPresenter, which onResume uses, so both calls must stay in
        // onCreate ahead of the first onResume.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Queried on every resume, so the toggle and password row are refreshed after returning
        // from the password screen.
        sambaPresenter.getSambaStatus(SambaContract.GET_SAMBA);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        deviceWifiSettingLinear = (LinearLayout) findViewById(R.id.deviceWifiSettingLinear);
        pictureFacegLinear = (LinearLayout) findViewById(R.id.pictureFacegLinear);
        switchNet = (ToggleButton) findViewById(R.id.switchNet);
        // Both toggles start unchecked and only change once the device reports its state.
        switchNet.setCheckedToView(false);
        unBindDeviceTxt = (TextView) findViewById(R.id.unBindDeviceTxt);
        toggleButton = (ToggleButton) findViewById(R.id.toggle_setting_content);
        toggleButton.setCheckedToView(false);
        sambaPwdChange = (RelativeLayout) findViewById(R.id.samba_pwd_change);
        // Sends start or stop to the device; the outcome comes back through setSambaStatusSuccess
        // or setSambaStatusError.
        toggleButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sambaPresenter.setSambaStatus(SambaContract.SAMBA, "start", null, null);
                } else {
                    sambaPresenter.setSambaStatus(SambaContract.SAMBA, "stop", null, null);
                }
            }
        });
        // The Samba toggle is not in this list; it is driven only by the change listener above.
        sambaPwdChange.setOnClickListener(this);
        back.setOnClickListener(this);
        switchNet.setOnClickListener(this);
        unBindDeviceTxt.setOnClickListener(this);
        deviceWifiSettingLinear.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Showing dialogs are dismissed before destruction so their windows do not outlive the
        // activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (motifyStatusDialog != null && motifyStatusDialog.isShowing()) {
            motifyStatusDialog.dismiss();
        }
        GlobalApplication.removeActivity(UdiskSettingActivity.this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initData() {

        getDeviceInfoPresenter = new GetDeviceInfoPresenter(this, this);
        sambaPresenter = new SambaPresenter(this);

        // Without a current device no request is made; only a toast tells the user to connect.
        if (GlobalApplication.mCurrentConnectDevice != null) {
            getDeviceInfoPresenter.onGetDeviceInfo(GlobalApplication.mCurrentConnectDevice.getSerial());

        } else {
            Toast.makeText(this, "无法获取数据，请保证设备已经连接", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGettingDeviceInfo() {
        // The same progressDialog field is also used by onLoading and loadingEnd for Samba
        // requests.
        progressDialog = ProgressDialog.show(UdiskSettingActivity.this, null, "正在加载...");
    }

    @Override
    public void onGettingDeviceInfoError(String desc) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Toast.makeText(UdiskSettingActivity.this, desc, Toast.LENGTH_SHORT).show();
        // Hides the picture-recognition row when details cannot be loaded, so the switch is never
        // shown with an unknown state.
        pictureFacegLinear.setVisibility(View.GONE);
    }

    @Override
    public void onGettingDeviceInfoScuuess(IBigDeviceDetail deviceDetail) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        pictureFacegLinear.setVisibility(View.VISIBLE);
        // 0 and 2 show off, 1 shows on; any other value leaves the switch as it was but is still
        // stored below.
        if (deviceDetail.getIsface() == 0) {
            switchNet.setCheckedToView(false);
        } else if (deviceDetail.getIsface() == 1) {
            switchNet.setCheckedToView(true);
        } else if (deviceDetail.getIsface() == 2) {
            switchNet.setCheckedToView(false);
        }
        // Writes the status back onto the shared current-device object, which was non-null when
        // the request was sent in initData.
        GlobalApplication.mCurrentConnectDevice.setIsface(deviceDetail.getIsface());
        mCurrentFaceStatus = deviceDetail.getIsface();

    }

    /**
     * Part of IUdiskEntryView; this screen does not use album results.
     */
    @Override
    public void onGetAlbumSuccess(List<List<FileInfo>> list) {

    }

    @Override
    public void onGetAlbumError(String msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.deviceWifiSettingLinear:
                // In the Init connect type the SSID settings screen opens; in any other type the
                // Wi-Fi password reset screen opens.
                if (GlobalApplication.connectType == ConnectType.Init) {
                    startActivity(new Intent(UdiskSettingActivity.this, UDiskWiFiSSIDSettingsActivity.class));
                } else {
                    startActivity(new Intent(UdiskSettingActivity.this, ResetWifiPwdActivity.class));
                }
                break;
            case R.id.switchNet:
                switchFaceStatus();
                break;
            case R.id.samba_pwd_change:
                // Passes the last status read from the device so the password screen starts from
                // the same state.
                startActivity(SambaPwdSettingActivity.newInstance(this, sambaStatus));
                break;
            case R.id.unBindDeviceTxt:
                unbindDevice();
                mDeviceDetail = GlobalApplication.mCurrentConnectDevice;
                break;
            default:
                break;
        }
    }

    private void unbindDevice() {
        // Unbinding is offered only in the Init connect type; otherwise just a toast is shown.
        if (GlobalApplication.connectType == ConnectType.Init) {
            unbindDialog = new UDiskTextViewDialog(UdiskSettingActivity.this, 2);
            unbindDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
            unbindDialog.setClickButtonDismiss(true);
            unbindDialog.setContent("请解绑成功10秒后，重新连接适配器重启硬盘，以清除收藏，浏览记录，任务列表等配置信息，硬盘内数据不受任何影响。");
            unbindDialog.setCancelable(false);
            unbindDialog.getTextView().setGravity(Gravity.LEFT);
            unbindDialog.setTitleContent(getResources().getString(R.string.warm_tip_msg));
            // Cancel adds no action of its own.
            unbindDialog.setLeftBtn(getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            unbindDialog.setRightBtn(getString(R.string.DM_Control_Definite), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Sends the unbind using the current device's serial and IP; the presenter
                    // then reports through onDeleteing and one of the two outcome callbacks.
                    deleteDevicePresenter.onUnBindDeviceBySocket(GlobalApplication.mCurrentConnectDevice.getSerial(), GlobalApplication.mCurrentConnectDevice.getDeviceIp());
                }
            });
            unbindDialog.show();
        } else {
            Toast.makeText(UdiskSettingActivity.this, getResources().getString(R.string.un_bind_device_tip), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDeleteing() {
        // Tracked in the dialog field so both outcome callbacks and onDestroy can dismiss it.
        dialog = new ProgressDialog(UdiskSettingActivity.this);
        dialog.setMessage("正在解绑设备...");
        dialog.show();
    }

    @Override
    public void onDeleteError(final String desc) {
        // Wrapped in runOnUiThread because the callback may arrive off the main thread; on the
        // main thread it runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Reuses the unbindDialog field for an error dialog of type 1 that has only a
                // cancel button.
                unbindDialog = new UDiskTextViewDialog(UdiskSettingActivity.this, 1);
                unbindDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
                unbindDialog.setClickButtonDismiss(true);
                unbindDialog.setContent("1.请检查设备是否配置外网\n2.确保当前不是远程访问");
                unbindDialog.setCancelable(false);
                unbindDialog.getTextView().setGravity(Gravity.LEFT);
                unbindDialog.setTitleContent("错误提示");
                unbindDialog.setLeftBtn(getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                unbindDialog.show();
                Toast.makeText(UdiskSettingActivity.this, desc, Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    public void onDeleteSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(UdiskSettingActivity.this, getResources().getString(R.string.un_bind_success), Toast.LENGTH_SHORT).show();
                // These three cleanups read the serial from
                // GlobalApplication.mCurrentConnectDevice, so they must run before it is set to
                // null below.
                deleteFromDb();
                deleteRecordDb();
                if (GlobalApplication.mCurrentConnectDevice != null) {
                    if (!TextUtils.isEmpty(GlobalApplication.mCurrentConnectDevice.getSerial())) {
                        deleteUploadAndDownloadRecord(GlobalApplication.mCurrentConnectDevice.getSerial());
                    }
                }
                // Drops the SDK's connection to the device before the shared state is reset.
                IBigSdk.getInstance(UdiskSettingActivity.this, null).disConnectDevice();

                // Already on the UI thread here, so this block runs immediately, before the
                // current device is cleared.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (GlobalApplication.deviceInfos != null && GlobalApplication.deviceInfos.getData() != null && GlobalApplication.deviceInfos.getData().size() > 0) {
                            // Iterator.remove lets entries be dropped during the loop without a
                            // concurrent modification error; with serials A and B in the list and
                            // mDeviceDetail holding B, only A remains.
                            Iterator<IBigDeviceDetail> iterator = GlobalApplication.deviceInfos.getData().iterator();
                            while (iterator.hasNext()) {
                                IBigDeviceDetail deviceDetail = iterator.next();
                                if (mDeviceDetail != null && deviceDetail.getSerial().equals(mDeviceDetail.getSerial())) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                });
                // Clearing the current device and resetting to Init leaves the app in the
                // unconnected state, which unbindDevice also requires for a new unbind.
                GlobalApplication.mCurrentConnectDevice = null;
                GlobalApplication.connectType = ConnectType.Init;

                // Both events make other screens rebuild from the cleared state before this screen
                // closes.
                EventBus.getDefault().post(new NotifyDiskUIEventBus());
                EventBus.getDefault().post(new RefreshMainUIEventBus());
                finish();
            }
        });

    }

    /**
     * Has no body; it exists so EventBus registration in onCreate finds a subscriber method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UploadResetBinEventBus event) {
    }

    private void deleteUploadAndDownloadRecord(final String serail) {
        // The two repository deletes run on a new background thread so database work stays off the
        // UI thread; nothing waits for them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //清除下载和上传数据库
                DownloadInfoRepository.deleteDownloadInfoWithDeviceId(UdiskSettingActivity.this, serail);
                UploadInfoRepository.deleteUploadInfoWithDeviceId(UdiskSettingActivity.this, serail);
            }
        }).start();
    }

    private void deleteRecordDb() {
        // Recent records for the device are cleared by its serial; nothing is cleared when there
        // is no device or the serial is empty.
        RecentRecordManager manager = RecentRecordManager.getInstance(UdiskSettingActivity.this);
        if (GlobalApplication.mCurrentConnectDevice != null) {
            if (!TextUtils.isEmpty(GlobalApplication.mCurrentConnectDevice.getSerial())) {
                manager.clear(GlobalApplication.mCurrentConnectDevice.getSerial());
            }
        }
    }

    private void deleteFromDb() {
        // Logs only the label, not the serial value.
        LogUtils.i("DATA", "serail :");
        LocalDeviceManager manager = LocalDeviceManager.getInstance(UdiskSettingActivity.this);
        if (GlobalApplication.mCurrentConnectDevice != null) {
            if (!TextUtils.isEmpty(GlobalApplication.mCurrentConnectDevice.getSerial())) {
                // Deletes using the serial with colons removed, e.g. "AA:BB:CC" becomes "AABBCC".
                manager.delete(GlobalApplication.mCurrentConnectDevice.getSerial().replaceAll(":", ""));
            }
        }
    }

    /**
     * 状态 0、2 为关闭，1 为开启；0->1, 1->2, 2->1。
     * 打开时直接切换，关闭时先弹框确认。
     */
    private void switchFaceStatus() {
        // With no device, the switch is redrawn from the stored status so it does not show a
        // change that was never sent.
        if (GlobalApplication.mCurrentConnectDevice == null) {
            Toast.makeText(this, "无法获取数据，请保证设备已经连接", Toast.LENGTH_SHORT).show();
            setSwitchStatus();
            return;
        }
        // Off states are switched on at once without confirmation; for example status 2 gives
        // toStatus 1.
        if (mCurrentFaceStatus == 0 || mCurrentFaceStatus == 2) {
            int toStatus = 0;
            if (mCurrentFaceStatus == 0) {
                toStatus = 1;
            } else if (mCurrentFaceStatus == 1) {
                toStatus = 2;
            } else if (mCurrentFaceStatus == 2) {
                toStatus = 1;
            }
            motifyFaceStatusPresenter = new MotifyFaceStatusPresenter(this);
            motifyFaceStatusPresenter.motifyFaceStatus(GlobalApplication.mCurrentConnectDevice.getSerial(), toStatus);
        } else {
            // Status 1 (or any value other than 0 and 2) asks for confirmation before turning the
            // feature off.
            uDiskTextViewDialog = new UDiskTextViewDialog(UdiskSettingActivity.this, 2);
            uDiskTextViewDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
            uDiskTextViewDialog.setClickButtonDismiss(true);
            uDiskTextViewDialog.setContent("您要关闭图片识别功能吗？");
            uDiskTextViewDialog.setCancelable(false);
            uDiskTextViewDialog.setTitleContent("提示");
            uDiskTextViewDialog.setLeftBtn(getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling redraws the switch from the unchanged status, undoing any visual
                    // flip from the click.
                    if (mCurrentFaceStatus == 1) {
                        switchNet.setCheckedToView(true);
                    } else {
                        switchNet.setCheckedToView(false);
                    }
                }
            });
            uDiskTextViewDialog.setRightBtn(getString(R.string.DM_Control_Definite), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming from status 1 sends toStatus 2, the off state.
                    motifyFaceStatusPresenter = new MotifyFaceStatusPresenter(UdiskSettingActivity.this);
                    int toStatus = 0;
                    if (mCurrentFaceStatus == 0) {
                        toStatus = 1;
                    } else if (mCurrentFaceStatus == 1) {
                        toStatus = 2;
                    } else if (mCurrentFaceStatus == 2) {
                        toStatus = 1;
                    }
                    motifyFaceStatusPresenter.motifyFaceStatus(GlobalApplication.mCurrentConnectDevice.getSerial(), toStatus);
                }
            });
            uDiskTextViewDialog.show();
        }
    }


    @Override
    public void onMotifying() {
        // Kept in its own field so onMotifyError, onMotifySuccess and onDestroy can dismiss it.
        motifyStatusDialog = ProgressDialog.show(UdiskSettingActivity.this, null, "正在操作...");
    }


    @Override
    public void onMotifyError(String desc) {
        if (motifyStatusDialog != null && motifyStatusDialog.isShowing()) {
            motifyStatusDialog.dismiss();
        }
        Toast.makeText(UdiskSettingActivity.this, desc, Toast.LENGTH_SHORT).show();
        // On failure the status is left unchanged and the switch is redrawn to match it.
        setSwitchStatus();
    }

    @Override
    public void onMotifySuccess() {
        if (motifyStatusDialog != null && motifyStatusDialog.isShowing()) {
            motifyStatusDialog.dismiss();
        }
        // Advances the stored status locally with the same mapping that was sent, instead of
        // reading it back from the device; e.g. 1 becomes 2 and the switch shows off.
        if (mCurrentFaceStatus == 0) {
            mCurrentFaceStatus = 1;
        } else if (mCurrentFaceStatus == 1) {
            mCurrentFaceStatus = 2;
        } else if (mCurrentFaceStatus == 2) {
            mCurrentFaceStatus = 1;
        }
        setSwitchStatus();
    }

    /**
     * Maps 0 and 2 to off and 1 to on; any other value leaves the switch unchanged.
     */
    private void setSwitchStatus() {
        if (mCurrentFaceStatus == 0) {
            switchNet.setCheckedToView(false);
        } else if (mCurrentFaceStatus == 1) {
            switchNet.setCheckedToView(true);
        } else if (mCurrentFaceStatus == 2) {
            switchNet.setCheckedToView(false);
        }
    }

    private void switchSambaStatus() {
        // The password-change row is shown only while Samba is on; values other than "0", "1" and
        // "2" leave the UI unchanged.
        switch (sambaStatus) {
            case "0":
                toggleButton.setCheckedToView(false);
                sambaPwdChange.setVisibility(View.GONE);
                break;
            case "1":
            case "2":
                toggleButton.setCheckedToView(true);
                sambaPwdChange.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void getSambaStatusSuccess(String status) {
        // The reported string replaces the local status and is drawn at once.
        sambaStatus = status;
        switchSambaStatus();
    }

    /**
     * On a failed read the toggle and row keep their last drawn state.
     */
    @Override
    public void getSambaStatusError() {

    }

    @Override
    public void setSambaStatusSuccess() {
        // Asks for the status again, so sambaStatus and the password row follow the new device
        // state.
        sambaPresenter.getSambaStatus(SambaContract.GET_SAMBA);
        // The toast is chosen from the toggle's current checked state, which reflects what the
        // user asked for.
        if (toggleButton.isChecked()) {
            ToastUtils.toast(this, getResources().getString(R.string.samba_open_success));
        } else {
            ToastUtils.toast(this, getResources().getString(R.string.samba_close_success));
        }
    }

    @Override
    public void setSambaStatusError() {
        if (toggleButton.isChecked()) {
            ToastUtils.toast(this, getResources().getString(R.string.samba_open_error));
        } else {
            ToastUtils.toast(this, getResources().getString(R.string.samba_close_error));
        }
        // Redraws from the last known status to undo the toggle; for example, with status "0" a
        // failed start sets the toggle back to off and hides the password row.
        switchSambaStatus();
    }

    @Override
    public void onLoading() {
        // Shares progressDialog with device-info loading; loadingEnd dismisses whichever dialog
        // the field holds.
        progressDialog = ProgressDialog.show(UdiskSettingActivity.this, null, "正在加载...");
    }

    @Override
    public void loadingEnd() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
