/*
 * Shows the phone's current network and IP next to the connected device's id, firmware type and
 * version, router Wi-Fi and IP, and runs a firmware update for that device. Views are first filled
 * from cached GlobalApplication state. onResume then asks a presenter for fresh details, and its
 * success callback caches them globally, posts a refresh event and redraws. Tapping the update
 * text checks the OTA version, shows a confirm dialog, then opens a progress dialog and starts the
 * update. Stage messages from the update presenter move the bar, and stage 5 hands over to a timer
 * that fills the last 30 percent at the rate held in period.
 */
package com.quarolor.quarolor.main.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aboutme.view.NoBtnProgressDialog;
import com.quarolor.quarolor.main.presenter.CurrentDiskDetailsPresenter;
import com.quarolor.quarolor.main.presenter.GetDeviceMoreDetailPresenter;
import com.quarolor.quarolor.main.view.CurrentDiskDetailsView;
import com.quarolor.quarolor.main.view.IGetDeviceMoreDetailView;
import com.quarolor.quarolor.matchwifi.activity.UDiskWiFiInternetSettingsActivity;
import com.quarolor.quarolor.ota.GetOtaVersionPresenter;
import com.quarolor.quarolor.ota.IOtaUpdateDetailMsgView;
import com.quarolor.quarolor.ota.IOtaUpdateView;
import com.quarolor.quarolor.ota.OtaUpdateMsg;
import com.quarolor.quarolor.ota.OtaUpdatePresenter;
import com.quarolor.quarolor.ota.OtaUpdateUdiskMsg;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.basedialog.UDiskTextViewDialog;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.utils.bean.DeviceMoreDetailMsg;
import com.quarolor.utils.bean.GetDeviceConnectStatusData;
import com.quarolor.utils.callback.GetDeviceWifiConnectStatusListener;
import com.quarolor.utils.presenter.GetDeviceWifiConnectStatusPresenter;
import com.quarolor.utils.utils.IpUtils;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.EventBus.BaseEvent;
import com.quarolor.webdav.EventBus.EventType;
import com.quarolor.webdav.EventBus.RefreshDevcieDetailEventBus;
import com.quarolor.webdav.EventBus.ToConnectDeviceEvent;
import com.quarolor.webdav.lib.common.network.NetworkUtils;
import com.quarolor.quarolor.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class CurrentDiskDetailActivity extends BaseActivity implements CurrentDiskDetailsView,IGetDeviceMoreDetailView,IOtaUpdateView,GetDeviceWifiConnectStatusListener{

    /**
     * Presenter behind the phone Wi-Fi edit button; it is built in onCreate as an anonymous
     * subclass whose attachView returns this activity.
     */
    private CurrentDiskDetailsPresenter mPresenter;
    /**
     * Fetches the full device details; it is created in onCreate and used on every onResume
     * through initData, so it must exist before the first resume.
     */
    private GetDeviceMoreDetailPresenter presenter;
    @BindView(R.id.checkOsUpdateTxt) TextView checkOsUpdateTxt;//检查系統更新名称
    @BindView(R.id.closeActivityLinear) LinearLayout closeActivityLinear; //关闭活动布局
    private UDiskTextViewDialog connectNote;
    @BindView(R.id.editCurrentWifiImg) ImageView editCurrentWifiImg; //设置当前连接wifi
    @BindView(R.id.udisk_disconncet_note) ImageView udiskDisconncetNote; //设置U盘的网络
    @BindView(R.id.editUdiskConnectWifiImg) ImageView editDiskConnectNet;
    @BindView(R.id.myDiskNameTxt) TextView myDiskNameTxt; //我的磁盘名称
    @BindView(R.id.fwOsVersionTxt) TextView fwOsVersionTxt; //固件版本
    @BindView(R.id.currentDiskNameTxt) TextView currentDiskNameTxt; //当前连接wifi名称
    @BindView(R.id.udiskConnectWifiNameTxt) TextView currentConnectWifiTxt; //U盘连接wifi名称
    @BindView(R.id.udiskConnectWifiIPTxt) TextView udiskConnectWifiIPTxt; //U盘连接wifi IP
    @BindView(R.id.deviceIpTxt) TextView deviceIpTxt; //当前连接wifi ip名称
    /**
     * A new one is created by CreateProgressWindow for each update and closed by initFwTipsDialog;
     * the stage callbacks check it for null before touching it.
     */
    private NoBtnProgressDialog noBtnProgressDialog;//进度提示框
    /**
     * Holds whichever confirm or result dialog is current; each builder replaces it, so only the
     * latest dialog can be reached through this field.
     */
    private UDiskTextViewDialog fwUpdateDialog;
    /**
     * Drives the final upgrade stage; updateFW recreates it, and it is cancelled on stage 6, on
     * reaching full progress and in onDestroy.
     */
    private Timer otaUpdateTimer;
    /**
     * Counts timer ticks in the final stage and is reset to 0 by each updateFW call; the bar shows
     * 70 plus this value.
     */
    double otaProgressStep = 0;
    /**
     * Spinner shown while the OTA version is fetched; the device-detail callbacks dismiss it too,
     * since they may finish while it is up.
     */
    private ProgressDialog dialog;
    /**
     * Tick interval in milliseconds for the final-stage timer, chosen once in onCreate from the
     * connected device's type.
     */
    private int period;
    /**
     * 创建活动
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before initViewListener because it writes into the bound TextViews; the
        // presenters are built afterwards, and the first detail request waits for onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_disk_detail);
        // Registers in the app-wide activity list; onDestroy removes it again.
        GlobalApplication.addActivity(this);
        LogUtils.i("localIp","ip:"+IpUtils.getPhoneIp());
        ButterKnife.bind(this);
        initViewListener();
        // The anonymous subclass supplies attachView, so the presenter reports back to this
        // activity.
        mPresenter = new CurrentDiskDetailsPresenter(this) {
            @Override
            public CurrentDiskDetailsView attachView() {
                return CurrentDiskDetailActivity.this;
            }
        };
        presenter = new GetDeviceMoreDetailPresenter(this);
        // Example: an "IBSL" device gets 5000 ms, so the 30 upgrade ticks take about 150 s; any
        // other type, or no device at all, gets 2000 ms, about 60 s.
        if(GlobalApplication.mCurrentConnectDevice != null && TextUtils.equals(GlobalApplication.mCurrentConnectDevice.getType(),"IBSL")){
            period =5000;
        }else{
            period =2000;
        }
    }

    private void initData() {
        // With no connected device no request is sent, and the views keep the cached values
        // written by initViewListener.
        if(GlobalApplication.mCurrentConnectDevice != null){
            presenter.onGetDeviceMoreDetail(LoginManger.getUserID(),GlobalApplication.mCurrentConnectDevice.getSerial());
        }
    }

    @Override
    public void onGetDeviceMoreDetailing() {
    }

    @Override
    public void onGetDeviceMoreDetailError(String desc) {
        // On failure only the spinner is closed; the views keep what they already showed.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }

    }

    @Override
    public void onGetDeviceMoreDetailSuccess(DeviceMoreDetailMsg deviceDetail) {
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        // Cached globally so initViewListener can fill the views at once the next time this screen
        // opens, and the event tells other listeners the details changed.
        GlobalApplication.deviceMoreDetailMsg = deviceDetail;
        EventBus.getDefault().post(new RefreshDevcieDetailEventBus());
        //U盘信息
        myDiskNameTxt.setText(deviceDetail.getIbigId().toUpperCase());
        fwOsVersionTxt.setText(deviceDetail.getType()+"-"+deviceDetail.getDeviceversion());
        // An empty router SSID shows the disconnected text, while an empty device IP leaves its
        // field blank.
        if(!TextUtils.isEmpty(deviceDetail.getRouteWiFi())){
            currentConnectWifiTxt.setText(deviceDetail.getRouteWiFi());
        }else{
            currentConnectWifiTxt.setText(getResources().getString(R.string.dis_connected));
        }
        if(!TextUtils.isEmpty(deviceDetail.getDeviceIp())){
            udiskConnectWifiIPTxt.setText(deviceDetail.getDeviceIp());
        }else{
            udiskConnectWifiIPTxt.setText("");
        }
        // refreshDiskBtn reads GlobalApplication.deviceMoreDetailMsg, which was just set to this
        // response.
        refreshDiskBtn();

    }

    /**
     * 恢复活动
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so coming back from another screen shows the current network.
        // Wi-Fi shows the SSID, mobile data shows a fixed mobile-data label, and no network shows
        // the disconnected text with an empty IP.
        if(NetworkUtils.isWifiConnected2(CurrentDiskDetailActivity.this)){
            // The SSID lookup can throw; it is caught so the IP line below still runs.
            try {
                currentDiskNameTxt.setText(NetworkUtils.getCurrentwifiSSID(CurrentDiskDetailActivity.this));
            } catch (Exception e) {
                e.printStackTrace();
            }
            deviceIpTxt.setText(IpUtils.getPhoneIp());
        }else if(NetworkUtils.isNetConnected2(CurrentDiskDetailActivity.this)){
            currentDiskNameTxt.setText("数据流量");
            deviceIpTxt.setText(IpUtils.getPhoneIp());
        }else{
            currentDiskNameTxt.setText(getResources().getString(R.string.dis_connected));
            deviceIpTxt.setText("");
        }

        // Requests device details each time the screen comes to the front; the answer arrives in
        // onGetDeviceMoreDetailSuccess or onGetDeviceMoreDetailError.
        initData();
        // Pairs with the analytics onPause call in onPause to bracket the time this screen is
        // visible.
        MobclickAgent.onResume(this);
    }

    /**
     *  暂停活动
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Asks for the device's current Wi-Fi status by serial; the answer comes back through
     * getDeviceWifiConnectStats on this listener.
     */
    private void initWifiConnectStatus() {
        if(GlobalApplication.mCurrentConnectDevice != null){
            GetDeviceWifiConnectStatusPresenter presenter = new GetDeviceWifiConnectStatusPresenter(this);
            presenter.getConnectWifiStatus(Constants.MATCH_WIFI_CURRENT_WIFI_STATUS, GlobalApplication.mCurrentConnectDevice.getSerial());
        }

    }

    @Override
    public void getDeviceWifiConnectStats(final GetDeviceConnectStatusData data) {

        // The callback may arrive off the main thread, so the view update is posted with
        // runOnUiThread, and it is skipped when the device is gone or the activity is finishing.
        if(GlobalApplication.mCurrentConnectDevice !=null && !isFinishing()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(data != null){
                        if(data.getData() != null){
                            // Status 0 clears the Wi-Fi name and status 1 shows wan_ssid; any
                            // other status, or a null payload, leaves the text as it was.
                            if(data.getData().getStatus() == 0){
                                currentConnectWifiTxt.setText("");
                            }else if(data.getData().getStatus() == 1){
                                currentConnectWifiTxt.setText(data.getData().getWan_ssid());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     *  监听事件
     */
    private void initViewListener() {
        // The button style is set first because it depends only on the connect type, not on any
        // device data.
        initButtonStyle();
        // Same three-way network check as onResume, run once at creation so the fields are filled
        // before the first resume.
        if(NetworkUtils.isWifiConnected2(CurrentDiskDetailActivity.this)){
            try {
                currentDiskNameTxt.setText(NetworkUtils.getCurrentwifiSSID(CurrentDiskDetailActivity.this));
            } catch (Exception e) {
                e.printStackTrace();
            }
            deviceIpTxt.setText(IpUtils.getPhoneIp());
        }else if(NetworkUtils.isNetConnected2(CurrentDiskDetailActivity.this)){
            currentDiskNameTxt.setText("数据流量");
            deviceIpTxt.setText(IpUtils.getPhoneIp());
        }else{
            currentDiskNameTxt.setText(getResources().getString(R.string.dis_connected));
            deviceIpTxt.setText("");
        }
        // Prefers the cached detail response and falls back to the connected device record when no
        // details have been fetched yet.
        if(GlobalApplication.deviceMoreDetailMsg != null){
            myDiskNameTxt.setText(GlobalApplication.deviceMoreDetailMsg.getIbigId().toUpperCase());
            if(!TextUtils.isEmpty(GlobalApplication.deviceMoreDetailMsg.getRouteWiFi())){
                currentConnectWifiTxt.setText(GlobalApplication.deviceMoreDetailMsg.getRouteWiFi());
            }else{
                currentConnectWifiTxt.setText(getResources().getString(R.string.dis_connected));
            }
            if(!TextUtils.isEmpty(GlobalApplication.deviceMoreDetailMsg.getDeviceIp())){
                udiskConnectWifiIPTxt.setText(GlobalApplication.deviceMoreDetailMsg.getDeviceIp());
            }else{
                udiskConnectWifiIPTxt.setText("");
            }
            fwOsVersionTxt.setText(GlobalApplication.deviceMoreDetailMsg.getType()+"-"+GlobalApplication.deviceMoreDetailMsg.getDeviceversion());

        }else if(GlobalApplication.mCurrentConnectDevice != null){
            if(!TextUtils.isEmpty(GlobalApplication.mCurrentConnectDevice.getSerial())){
                // Only a 12-character serial is shown, as its last six characters in upper case,
                // so AAAAAA12ab34 shows 12AB34; any other length leaves the name unset. The text
                // itself is taken from LoginManger's stored device.
                if(GlobalApplication.mCurrentConnectDevice.getSerial().length() == 12){
                    myDiskNameTxt.setText(LoginManger.getConnectDeviceInfo().getSerial().substring(6,LoginManger.getConnectDeviceInfo().getSerial().length()).toUpperCase());
                }
            }
            if(!TextUtils.isEmpty(GlobalApplication.mCurrentConnectDevice.getRouterSsid())){
                currentConnectWifiTxt.setText(GlobalApplication.mCurrentConnectDevice.getRouterSsid());

            }else{
                currentConnectWifiTxt.setText(getResources().getString(R.string.dis_connected));
            }
            if(!TextUtils.isEmpty(GlobalApplication.mCurrentConnectDevice.getDeviceIp())){
                udiskConnectWifiIPTxt.setText(GlobalApplication.mCurrentConnectDevice.getDeviceIp());
            }else{
                udiskConnectWifiIPTxt.setText("");
            }
            fwOsVersionTxt.setText(GlobalApplication.mCurrentConnectDevice.getType()+"-"+GlobalApplication.mCurrentConnectDevice.getDeviceversion());
        }
        // refreshDiskBtn reads the cached detail directly, so it is called only when that cache
        // exists.
        if(GlobalApplication.deviceMoreDetailMsg != null){
            refreshDiskBtn();
        }


    }

    private void refreshDiskBtn() {

        // Status "online" shows the connected icon and turns off tapping; any other status shows
        // the red icon and makes it tappable to open the connect dialog.
        if(GlobalApplication.deviceMoreDetailMsg.getStatus().equals("online")){
            udiskDisconncetNote.setImageDrawable(ActivityCompat.getDrawable(CurrentDiskDetailActivity.this,R.drawable.udisk_net_work_connect_status_icon));
            udiskDisconncetNote.setClickable(false);
        }else{
            udiskDisconncetNote.setImageDrawable(ActivityCompat.getDrawable(CurrentDiskDetailActivity.this,R.mipmap.udisk_net_work_connect_status_icon_red));
            udiskDisconncetNote.setClickable(true);
        }


    }

    /**
     *  初始化按钮样式
     */
    private void initButtonStyle() {
        // Only ConnectType.Init enables the update button; every other type greys it out and hides
        // the device Wi-Fi edit button.
        if(GlobalApplication.connectType == ConnectType.Init){
            checkOsUpdateTxt.setClickable(true);
            checkOsUpdateTxt.setBackgroundResource(R.drawable.btn_red_click);
        }else{
            checkOsUpdateTxt.setClickable(false);
            checkOsUpdateTxt.setBackgroundResource(R.drawable.un_connection_bg);
            editDiskConnectNet.setVisibility(View.GONE);
        }
    }

    /**
     * 注解方法
     * @param view
     */
    @OnClick({R.id.closeActivityLinear,R.id.editCurrentWifiImg,R.id.editUdiskConnectWifiImg,R.id.checkOsUpdateTxt,R.id.udisk_disconncet_note})
    public void onClick(View view) {
        // ButterKnife sends taps on the five ids listed in the annotation here.
        switch (view.getId()){
            //关闭该页面
            case R.id.closeActivityLinear:
                finish();
                break;
            //当前连接wifi点击事件
            case R.id.editCurrentWifiImg:
                // Handling of the phone's own Wi-Fi setting is left to the presenter.
                mPresenter.settingWifi();
                break;
            case R.id.udisk_disconncet_note:
                // The connect dialog is built once and reused; later taps only show it again with
                // the same text and buttons.
                if(connectNote == null){
                    connectNote = new UDiskTextViewDialog(this,2);
                    connectNote.getTitleLinearLayout().setVisibility(View.VISIBLE);
                    connectNote.setClickButtonDismiss(true);
                    connectNote.getTextView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                    connectNote.setContent(getResources().getString(R.string.disconnect_internet_note));
                    connectNote.setCancelable(false);
                    connectNote.setTitleContent(getResources().getString(R.string.connect_internet));
                    // Cancel has an empty listener, so it only closes the dialog.
                    connectNote.setLeftBtn(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    connectNote.setRightBtn(getResources().getString(R.string.connect), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Connect opens the device Wi-Fi settings screen, the same one as the
                            // edit button below.
                            startActivity(new Intent(CurrentDiskDetailActivity.this, UDiskWiFiInternetSettingsActivity.class));
                        }
                    });
                    connectNote.show();
                }else{
                    connectNote.show();
                }
                break;
            //当前连接udisk wifi设置
            case R.id.editUdiskConnectWifiImg:
                startActivity(new Intent(this, UDiskWiFiInternetSettingsActivity.class));
                break;
            //检查系统是否需要更新
            case R.id.checkOsUpdateTxt:
                checkOtaUpdate();
                break;

        }
    }

    /**
     * 销毁活动
     */
    @Override
    protected void onDestroy() {
        GlobalApplication.removeActivity(this);
        // Cancelling stops pending upgrade ticks, so none of them posts work to a destroyed
        // activity.
        if(otaUpdateTimer != null){
            otaUpdateTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 检查固件升级
     */
    private void checkOtaUpdate() {
        // A connected device is needed for its serial; without one the tap does nothing.
        if(GlobalApplication.mCurrentConnectDevice != null){
            GetOtaVersionPresenter presenter = new GetOtaVersionPresenter(this);
            presenter.getOtaUpdate(GlobalApplication.mCurrentConnectDevice.getSerial());
        }
    }

    /**
     * 获取固件版本
     */
    @Override
    public void getOtaVersioning() {
        // The same dialog field is later closed by the version callbacks and by the device-detail
        // callbacks.
        dialog=ProgressDialog.show(this, null, "获取固件版本信息");
    }

    /**
     * 获取固件版本错误
     */
    @Override
    public void getotaVersionError() {
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        // A failed version check shows a short toast; no confirm dialog is built.
        Toast.makeText(this,"获取固件版本信息失败",Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取固件版本成功，比较版本大小
     * @param msg
     */
    @Override
    public void getOtaVersionSuccess(OtaUpdateMsg msg) {
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        //需要升级设备必须是联网状态下
        if(GlobalApplication.mCurrentConnectDevice != null){
            // The result is used only while a device is connected and the type is Init; otherwise
            // the spinner is closed and nothing else happens.
            if(GlobalApplication.connectType == ConnectType.Init){
                //需要升级
                if(msg != null && msg.getData().getOta() == 1){
                    // An ota flag of 1 leads to the confirm dialog; any other value, or a null
                    // msg, shows the already-up-to-date toast.
                    getUpdateInfo(msg);
                }else{
                    Toast.makeText(CurrentDiskDetailActivity.this,"当前已是最新固件版本",Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * 获取当前版本信息
     * @param msg
     */
    private void getUpdateInfo(OtaUpdateMsg msg) {
        String title;
        // Empty values are formatted as empty strings, so each format placeholder is still filled
        // and the text never carries a raw placeholder.
        if(!TextUtils.isEmpty(GlobalApplication.mCurrentConnectDevice.getDeviceSsid())){
            title = String.format(getString(R.string.DM_setting_remote_upgrade_ask),GlobalApplication.mCurrentConnectDevice.getDeviceSsid());
        }else{
            title = String.format(getString(R.string.DM_setting_remote_upgrade_ask),"");
        }
        String body;
        if(!TextUtils.isEmpty(msg.getData().getCode())){
            body = String.format(getString(R.string.DM_setting_update_content1), msg.getData().getCode());
        }else{
            body = String.format(getString(R.string.DM_setting_update_content1), "");
        }

        String description;
        if(!TextUtils.isEmpty(msg.getData().getDescription())){
            description = String.format(getString(R.string.DM_setting_update_content3), msg.getData().getDescription());
        }else{
            description = String.format(getString(R.string.DM_setting_update_content3), "");
        }

        // Example: code 2.1 and description fixes give the content1 text with 2.1, a line break,
        // then the content3 text with fixes.
        body += "\n"+description;
        initFwUpdateDialog(title,body,msg);
    }

    private void initFwUpdateDialog(String title,String body,OtaUpdateMsg msg) {
        // A visible earlier dialog is closed before the field is replaced, so two confirm dialogs
        // never stack.
        if(fwUpdateDialog != null){
            if(fwUpdateDialog.isShowing()){
                fwUpdateDialog.dismiss();
            }
        }
        // isforce 1 builds a one-button dialog that offers only Update; otherwise a two-button
        // dialog lets Cancel just close it. Both are set not cancelable, so Back does not close
        // them.
        if(msg.getData().getIsforce() == 1){
            fwUpdateDialog = new UDiskTextViewDialog(this,1);
            fwUpdateDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
            fwUpdateDialog.setClickButtonDismiss(true);
            fwUpdateDialog.setCancelable(false);
            fwUpdateDialog.setContent(body);
            if(fwUpdateDialog.getTextView() != null){
                fwUpdateDialog.getTextView().setGravity(Gravity.LEFT);
            }

            fwUpdateDialog.setTitleContent(title);
            fwUpdateDialog.setLeftBtn("更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The progress window is opened before updateFW so the stage callbacks find a
                    // dialog to update.
                    CreateProgressWindow();
                    updateFW();
                }
            });
            fwUpdateDialog.show();
        }else{
            fwUpdateDialog = new UDiskTextViewDialog(this,2);
            fwUpdateDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
            fwUpdateDialog.setClickButtonDismiss(true);
            fwUpdateDialog.setCancelable(false);
            fwUpdateDialog.setContent(body);
            if(fwUpdateDialog.getTextView() != null){
                fwUpdateDialog.getTextView().setGravity(Gravity.LEFT);
            }
            fwUpdateDialog.setTitleContent(title);
            fwUpdateDialog.setLeftBtn(getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            fwUpdateDialog.setRightBtn("更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CreateProgressWindow();
                    updateFW();
                }
            });
            fwUpdateDialog.show();
        }
    }


    /**
     * Builds the same two shapes as initFwUpdateDialog but with fixed warning text, and the
     * non-forced variant here is cancelable.
     */
    private void initFwUpdateDialog1(boolean isForce, OtaUpdateMsg msg) {
        if(isForce){
            fwUpdateDialog = new UDiskTextViewDialog(this,1);
            fwUpdateDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
            fwUpdateDialog.setClickButtonDismiss(true);
            fwUpdateDialog.setCancelable(false);
            fwUpdateDialog.setContent(getString(R.string.DM_setting_getotaupgrade_tips_content));
            fwUpdateDialog.setTitleContent(getString(R.string.DM_setting_upgrade_warn));
            if(fwUpdateDialog.getTextView() != null){
                fwUpdateDialog.getTextView().setGravity(Gravity.LEFT);
            }
            fwUpdateDialog.setLeftBtn(getString(R.string.DM_setting_getotaupgrede_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The Yes handler also dismisses the dialog itself before opening the progress
                    // window and starting the update.
                    fwUpdateDialog.dismiss();
                    CreateProgressWindow();
                    updateFW();
                }
            });
            fwUpdateDialog.show();
        }else{
            fwUpdateDialog = new UDiskTextViewDialog(this,2);
            fwUpdateDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
            fwUpdateDialog.setClickButtonDismiss(true);
            fwUpdateDialog.setCancelable(true);
            fwUpdateDialog.setContent(getString(R.string.DM_setting_getotaupgrade_tips_content));
            fwUpdateDialog.setTitleContent(getString(R.string.DM_setting_upgrade_warn));
            if(fwUpdateDialog.getTextView() != null){
                fwUpdateDialog.getTextView().setGravity(Gravity.LEFT);
            }
            fwUpdateDialog.setLeftBtn(getString(R.string.DM_setting_getotaupgrede_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            fwUpdateDialog.setRightBtn(getString(R.string.DM_setting_getotaupgrede_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    fwUpdateDialog.dismiss();
                    CreateProgressWindow();
                    updateFW();
                }
            });
            fwUpdateDialog.show();
        }
    }

    /**
     * Each update starts at 0 percent with the downloading title and replaces any earlier progress
     * dialog in the field.
     */
    protected void CreateProgressWindow() {
        noBtnProgressDialog = new NoBtnProgressDialog(this,0);
        noBtnProgressDialog.setVisibleGone();
        noBtnProgressDialog.setTitleContent(getBaseContext().getString(R.string.DM_setting_upgrade_downloading));
        noBtnProgressDialog.setProgress(0);
        noBtnProgressDialog.show();
    }

    /**
     * 更新固件
     */
    private void updateFW() {

        // Reset so a repeated update counts its ticks from 0, and any earlier timer is cancelled
        // before a fresh one is made.
        otaProgressStep=0;
        if(otaUpdateTimer != null){
            otaUpdateTimer.cancel();
        }
        otaUpdateTimer = new Timer();
        // Updates run only with a connected device in ConnectType.Init; otherwise a toast says
        // this mode cannot update the firmware.
        if(GlobalApplication.mCurrentConnectDevice != null && GlobalApplication.connectType == ConnectType.Init){
            OtaUpdatePresenter presenter = new OtaUpdatePresenter(CurrentDiskDetailActivity.this, new IOtaUpdateDetailMsgView() {
                @Override
                public void onOtaUpdateDetailMsg(final OtaUpdateUdiskMsg msg) {
                    // Stage messages may arrive off the main thread, so each one is handled on the
                    // UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(msg!= null){
                                LogUtils.i("ota","on ota update detail msg :"+msg.getData().getStage());
                                // Stage map: 0 sets 5 percent, 1 sets 10, 2 moves from 10 to 60
                                // with the download, 3 sets 65, 4 sets 70, 5 runs on the timer
                                // from 70 to 100, and 6 means failure; any other stage changes
                                // nothing.
                                if(msg.getData().getStage() == 0){
                                    if(noBtnProgressDialog != null){
                                        noBtnProgressDialog.setProgress(5.0);
                                        noBtnProgressDialog.setTitleContent("正在获取数据");
                                    }

                                }else if(msg.getData().getStage() == 1){
                                    if(noBtnProgressDialog != null){
                                        noBtnProgressDialog.setProgress(10.0);
                                        noBtnProgressDialog.setTitleContent("正在下载");
                                    }
                                }else if(msg.getData().getStage() == 2){
                                    if(noBtnProgressDialog != null){

                                        double progress;
                                        // A total length of 0 would divide by zero, so progress
                                        // stays at 0 for that message.
                                        if(msg.getData().getTotalLength() == 0){
                                            progress = 0;
                                            LogUtils.i("ota","progres :"+progress);
                                        }else{
                                            DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
                                            // Worked example: 30 of 60 bytes gives 50*30/60 = 25
                                            // in long arithmetic, formatted as 25.0, so the bar
                                            // shows 35. Because the division is on longs, 7 of 60
                                            // gives 350/60 = 5.
                                            progress = Double.valueOf(df.format(Double.valueOf(50L*msg.getData().getCompletedLength()/msg.getData().getTotalLength())));
                                            LogUtils.i("ota","progres :"+progress);
                                        }
                                        noBtnProgressDialog.setProgress(10+progress);
                                        noBtnProgressDialog.setTitleContent("正在下载");
                                    }
                                }else if(msg.getData().getStage() == 3){
                                    if(noBtnProgressDialog != null){
                                        noBtnProgressDialog.setProgress(65.0);
                                        noBtnProgressDialog.setTitleContent("正在解压");
                                    }
                                }else if(msg.getData().getStage() == 4){
                                    if(noBtnProgressDialog != null){
                                        noBtnProgressDialog.setProgress(70.0);
                                        noBtnProgressDialog.setTitleContent("正在升级");
                                    }
                                }else if(msg.getData().getStage() == 5){
                                    // 升级阶段按周期推进进度，满后提示升级成功
                                    otaUpdateTimer.schedule(new TimerTask() {
                                        // The first tick comes after 1000 ms, then one every
                                        // period ms. With period 2000 the bar reaches 100 on the
                                        // tick at 59 s, and the success dialog opens on the next
                                        // tick, at about 61 s.
                                        @Override
                                        public void run() {

                                            // TimerTask runs on the Timer's own thread, so the
                                            // dialog update is posted to the UI thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(noBtnProgressDialog != null){
                                                        LogUtils.i("ota","x :"+otaProgressStep);
                                                        // otaProgressStep is a double used as a tick counter. The test is
                                                        // against 29, so the last increment makes it 30 and
                                                        // the bar 100.
                                                        if(otaProgressStep<=29){
                                                            otaProgressStep++;
                                                            noBtnProgressDialog.setProgress(70+otaProgressStep);
                                                            noBtnProgressDialog.setTitleContent("正在升级");
                                                        }else{
                                                            LogUtils.i("ota","init pro ");
                                                            // The timer is cancelled before the success dialog
                                                            // is shown, so no later tick opens it a second time.
                                                            if(otaUpdateTimer != null){
                                                                otaUpdateTimer.cancel();
                                                            }
                                                            initFwTipsDialog(getBaseContext().getString(R.string.DM_setting_getotaupgrade_successful_tips), getBaseContext().getString(R.string.DM_setting_getotaupgrade_successful_tips_content), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // OK posts an OTA-success event and a
                                                                    // ToConnectDeviceEvent, then closes this screen.
                                                                    EventBus.getDefault().post(new BaseEvent("", EventType.OTA_SUCCESS));
                                                                    EventBus.getDefault().post(new ToConnectDeviceEvent());
                                                                    CurrentDiskDetailActivity.this.finish();
                                                                }
                                                            });
                                                        }
                                                    }

                                                }
                                            });
                                        }
                                    },1000,period);
                                }else if(msg.getData().getStage() == 6){
                                    // Failure stops any pending timer ticks and swaps the progress
                                    // window for a failure dialog whose button has no extra
                                    // action.
                                    if(otaUpdateTimer != null){
                                        otaUpdateTimer.cancel();
                                    }
                                    initFwTipsDialog(getBaseContext().getString(R.string.DM_setting_upgrade_warn),getBaseContext().getString(R.string.DM_setting_upgrade_fail), null);

                                }
                            }else{
                                // A null stage message is treated the same way as a failure.
                                initFwTipsDialog(getBaseContext().getString(R.string.DM_setting_upgrade_warn),getBaseContext().getString(R.string.DM_setting_upgrade_fail), null);

                            }

                        }
                    });

                }
            });
            // The serial is sent in upper case; progress then arrives through the
            // IOtaUpdateDetailMsgView callback above.
            presenter.startOtaUpdate(GlobalApplication.mCurrentConnectDevice.getSerial().toUpperCase());
        }else{
            Toast.makeText(CurrentDiskDetailActivity.this,"该模式，不支持更新固件",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes the progress window first, then shows a one-button result dialog; with a null
     * listener the button has no extra action.
     */
    private void initFwTipsDialog(String title,String content, DialogInterface.OnClickListener onClick) {
        if(noBtnProgressDialog != null){
            noBtnProgressDialog.dismiss();
        }
        // Reuses the fwUpdateDialog field, replacing any earlier confirm dialog reference.
        fwUpdateDialog = new UDiskTextViewDialog(this,1);
        fwUpdateDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
        fwUpdateDialog.setClickButtonDismiss(true);
        fwUpdateDialog.setContent(content);
        fwUpdateDialog.setTitleContent(title);
        fwUpdateDialog.setLeftBtn(getString(R.string.DM_Control_Definite), onClick);
        fwUpdateDialog.show();
    }
}
