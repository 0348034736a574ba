package com.quarolor.quarolor.main.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.discoverydevice.IBigSdk;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aboutme.bean.FlowDetail;
import com.quarolor.quarolor.aboutme.callback.ILookDeviceFlowView;
import com.quarolor.quarolor.aboutme.presenter.GetFlowPresenter;
import com.quarolor.quarolor.aboutme.view.NoBtnProgressDialog;
import com.quarolor.quarolor.aiconnect.backup.BackupServicePresenter;
import com.quarolor.quarolor.aiconnect.view.MsgWidthCheckBoxDialog;
import com.quarolor.quarolor.binddevice.eventbus.OutLineEventBus;
import com.quarolor.quarolor.binddevice.eventbus.SwitchWifiEventBus;
import com.quarolor.quarolor.filetypemanager.presenter.GetCollectListPresenter;
import com.quarolor.quarolor.filetypemanager.presenter.GetDataPicturePresenter;
import com.quarolor.quarolor.filetypemanager.presenter.GetDataPresenter;
import com.quarolor.quarolor.filetypemanager.view.MyCollectView;
import com.quarolor.quarolor.login.listener.GetDeviceInfoView;
import com.quarolor.quarolor.login.presenter.GetDeviceInfoPresenter;
import com.quarolor.quarolor.main.adapter.MainAdapter;
import com.quarolor.quarolor.main.callback.MainUploadView;
import com.quarolor.quarolor.main.dialog.FileBrowserDialog;
import com.quarolor.quarolor.main.eventbus.AddMainActivityEventBus;
import com.quarolor.quarolor.main.eventbus.CheckDeviceLegalityEventBus;
import com.quarolor.quarolor.main.eventbus.RefreshMainUIEventBus;
import com.quarolor.quarolor.main.fragment.AiConnectFragment;
import com.quarolor.quarolor.main.fragment.DiskFileFragment;
import com.quarolor.quarolor.main.fragment.MainFragment;
import com.quarolor.quarolor.main.fragment.MyFragment;
import com.quarolor.quarolor.main.presenter.CheckDeviceLegalityPresenter;
import com.quarolor.quarolor.main.presenter.GetConnectDevicePresenter;
import com.quarolor.quarolor.main.presenter.GetDeviceMoreDetailPresenter;
import com.quarolor.quarolor.main.presenter.GetDevicesByMacPresenter;
import com.quarolor.quarolor.main.presenter.MainUploadPresenter;
import com.quarolor.quarolor.main.presenter.OutLineConnectDevicePresenter;
import com.quarolor.quarolor.main.presenter.SwitcWifiPresenter;
import com.quarolor.quarolor.main.service.CheckTokenService;
import com.quarolor.quarolor.main.view.IGetDeviceMoreDetailView;
import com.quarolor.quarolor.matchwifi.activity.UDiskWiFiInternetSettingsActivity;
import com.quarolor.quarolor.ota.GetOtaVersionPresenter;
import com.quarolor.quarolor.ota.IOtaUpdateDetailMsgView;
import com.quarolor.quarolor.ota.IOtaUpdateView;
import com.quarolor.quarolor.ota.OtaUpdateMsg;
import com.quarolor.quarolor.ota.OtaUpdatePresenter;
import com.quarolor.quarolor.ota.OtaUpdateUdiskMsg;
import com.quarolor.quarolor.tipmsg.TipMsgIsShownAboutMeEventBus;
import com.quarolor.quarolor.zxing.activity.CaptureActivity;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.basedialog.UDiskTextViewDialog;
import com.quarolor.utils.bean.CollectData;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.utils.bean.DeviceInfos;
import com.quarolor.utils.bean.DeviceMoreDetailMsg;
import com.quarolor.utils.bean.GetDeviceConnectStatusData;
import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.utils.callback.GetDeviceWifiConnectStatusListener;
import com.quarolor.utils.eventbus.RefreshPhotoAlbumDataEventBus;
import com.quarolor.utils.presenter.GetDeviceWifiConnectStatusPresenter;
import com.quarolor.utils.thumb.ThumbBackupManager;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.utils.PermissionManager;
import com.quarolor.webdav.EventBus.BaseEvent;
import com.quarolor.webdav.EventBus.EventType;
import com.quarolor.webdav.EventBus.NotifyDiskUIEventBus;
import com.quarolor.webdav.EventBus.RefreshDevcieDetailEventBus;
import com.quarolor.webdav.EventBus.ShowSecondMoreEvent;
import com.quarolor.webdav.EventBus.ToBindDeviceActivityEvent;
import com.quarolor.webdav.EventBus.ToConnectDeviceEvent;
import com.quarolor.webdav.bean.DirTaskManager;
import com.quarolor.webdav.cachefolders.GetCacheFolderPresenter;
import com.quarolor.webdav.dialog.PopupUtils;
import com.quarolor.webdav.download.DownLoadManager;
import com.quarolor.webdav.download.DownLoadService;
import com.quarolor.webdav.download.dbcontrol.FileHelper;
import com.quarolor.webdav.fragment.BaseFragment;
import com.quarolor.webdav.lib.common.network.NetworkUtils;
import com.quarolor.quarolor.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.PlaybackService;
import org.videolan.vlc.gui.AudioPlayerContainerActivity;

public class MainActivity extends AudioPlayerContainerActivity implements View.OnClickListener,
        MainUploadView, MyCollectView, IGetDeviceMoreDetailView, IOtaUpdateView, GetDeviceWifiConnectStatusListener {

    /**
     * Page positions in the ViewPager. They must match the order in which initData adds the four
     * fragments, because switchMode and setCurrentItem use them directly as indexes.
     */
    private final static int HOME = 0;
    private final static int DISK = 1;
    private final static int AI_CONNECT = 2;
    private final static int ABOUT_ME = 3;

    /**
     * Request code passed with the Wi-Fi settings screen that settingWifi opens.
     */
    private static final int REQUEST_WIFI_CODE = 1009;


    /**
     * The upload picker dialog, its presenter and the target folder it uploads into. All three are
     * set up in initFileBrowseDialog.
     */
    private FileBrowserDialog mFileBrowseDialog;
    private MainUploadPresenter mPresenter;
    private String mCurrentPath;
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Static, so it outlives this activity instance and holds the last value any caller passed to
     * newIntent. onCreate, initDeviceListener, onResume, onNewIntent and the connect methods all
     * branch on it instead of reading an intent extra.
     */
    private static ConnectType mCurrentConnectType;


    private FrameLayout mainContentFrameLayout;
    private LinearLayout searching;

    /**
     * True while a LAN scan or a remote lookup is running. The Wi-Fi receiver starts switchWifi
     * only when this is false, so a network change during a scan does not start a second lookup.
     * It is set before each scan and cleared when a connect method finishes or when discovery
     * finds nothing.
     */
    private boolean isScanDevice = false;
    private LinearLayout home;
    private LinearLayout diskLinear;
    private LinearLayout aiConnectLinear;
    private LinearLayout aboutMeLinear;
    private ImageView img_upload;
    private TextView deviceList;

    private Button discoveyBtn;
    private Button stopBtn;
    /**
     * Registered once in initBroadcaseReceiver, and unregistered by the no-argument
     * unregisterReceiver called from onDestroy.
     */
    private BroadcastReceiver mReceiver;

    /**
     * Stays true until the first connection decision has been made. While true, the connect
     * methods request storage permission and may show the not-connected tip, and the receiver and
     * onResume start no reconnect of their own.
     */
    private boolean isFirstEnter = true;

    /**
     * Progress dialog for a firmware update. CreateProgressWindow replaces it, and the OTA
     * callbacks and initFwTipsDialog read it through this field.
     */
    private NoBtnProgressDialog noBtnProgressDialog;

    /**
     * Puts the connect type into the static field rather than into the returned intent, so the
     * mode changes as soon as this is called, even if the intent is never started.
     */
    public static Intent newIntent(Context context, ConnectType connectType) {
        LogUtils.i("SacnDevice", "connect type :" + connectType);
        mCurrentConnectType = connectType;
        Intent intent = new Intent(context, MainActivity.class);
        return intent;
    }

    private ImageView homeIcon;
    private ImageView diskIcon;
    private ImageView aiConnectIcon;
    private ImageView meIcon;
    private ImageView isShowTipIcon;

    private ViewPager viewPager;
    private MainAdapter mainAdapter;
    private List<Fragment> mFragments;
    private MainFragment mainFragment;
    private DiskFileFragment diskFileFragment;
    private AiConnectFragment aiConnectFragment;
    private MyFragment myFragment;
    /**
     * Built lazily by checkDeviceWifiStatus. onGetDeviceMoreDetailSuccess shows it again only if
     * it already exists.
     */
    private MsgWidthCheckBoxDialog getNetWorkDialog;

    //断开WiFi重连机制时的对话框
    UDiskTextViewDialog matchWifiFailDialog;

    /**
     * Null until initDeviceListener or the Init branch of onNewIntent obtains it. The event
     * handlers check for null and fall back to initDeviceListener, which creates it.
     */
    private IBigSdk iBigSdk;

    /**
     * Lets the device-has-no-internet dialog appear once. checkDeviceWifiStatus clears it when the
     * dialog is shown, and the bindDevice branch of onNewIntent sets it again.
     */
    private boolean isShowCheckDeviceStatus = true;

    /**
     * Set by an IS_MATCH_WIFI event. It is consumed and reset by whichever runs first: the next
     * device-detail reply, or the no-device branch of outNetWorkConnectMethod. Either one then
     * checks whether the box came online after its Wi-Fi was configured.
     */
    private boolean isMatchWifi = false;

    /**
     * Set after a successful firmware update is confirmed or an OTA_SUCCESS event arrives. It
     * makes the next checkOtaUpdate wait 15,000 ms before it asks for the version.
     */
    private boolean isSuccessOta = false;

    /**
     * The single discovery listener, created in initDeviceListener. Every later
     * startDiscoveryDevice call passes the same instance.
     */
    private IBigSdk.AddDeviceChangedListener addDeviceChangedListener;

    /**
     * Used once in onCreate to run outNetWorkConnectMethod 2000 ms later when the phone has no
     * Wi-Fi.
     */
    private Timer outNetTimer;

    /**
     * Set when a same-LAN connection succeeds. It lets the next device-detail reply show the
     * no-internet dialog if the box is not online, and it is cleared when that dialog is shown.
     */
    private boolean isDiscoveryDevice = false;

    /**
     * Static and null until the handler has processed its first message. getDownloadManager hands
     * it to other classes.
     */
    private static DownLoadManager manager;

    /**
     * Ignores the message content: every message reloads the download manager for the current
     * device's serial, enables breakpoint resume and starts all tasks. It is created with no
     * Looper argument, so it runs on the thread that built the activity, the main thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            manager = DownLoadService.getDownLoadManager();
            // With no connected device the user is left unchanged, and the tasks start under
            // whatever user the manager last had.
            if (GlobalApplication.mCurrentConnectDevice != null) {
                manager.changeUser(GlobalApplication.mCurrentConnectDevice.getSerial());
            }
            // 设置支持断点续传
            manager.setSupportBreakpoint(true);
            // 开始所有任务
            manager.startAllTask();
        }
    };

    /**
     * Only starts the service. The manager it provides is fetched later, inside the handler.
     */
    private void initDownloadService() {
        Intent intent = new Intent(this, DownLoadService.class);
        startService(intent);
    }

    /**
     * Replaced on every getCollectData call. The collect results come back to onGetCollectSuccess.
     */
    private GetCollectListPresenter presenter;

    /**
     * Shared singleton, started in onCreate and stopped on a device disconnect and in onDestroy.
     */
    private ThumbBackupManager thumbBackupManager;

    /**
     * EventBus is registered first so that events posted during start-up, such as the
     * RefreshMainUIEventBus from initDeviceListener's no-device branch, reach this activity. The
     * layout must be set before initView can find views. The Wi-Fi state change action is a sticky
     * broadcast, so the receiver gets the current state right after it registers; because
     * isFirstEnter is still true, that delivery in the connected state does not start switchWifi.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("oom", "main activity on create " + mCurrentConnectType);
        EventBus.getDefault().register(this);
        GlobalApplication.finishActivity();
        setContentView(R.layout.activity_main);
        outNetTimer = new Timer();
        initBroadcaseReceiver();
        initView();
        initData();
        // Without Wi-Fi there is no LAN to scan, so the remote path runs after 2000 ms. TimerTask
        // runs on the timer's own thread, so the call is moved to the UI thread because
        // outNetWorkConnectMethod changes views. With Wi-Fi, discovery starts at once.
        if (!NetworkUtils.isWifiConnected2(this)) {
            outNetTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            outNetWorkConnectMethod();
                        }
                    });
                }
            }, 2000);
        } else {
            initDeviceListener();
        }

        // Thumbnail backup and the audio and download services start whatever the connection
        // outcome.
        thumbBackupManager = ThumbBackupManager.getInstance();
        thumbBackupManager.startBackup();

        initAudioPlayerContainerActivity();
        initDownloadService();
    }

    /**
     * Counts the stage-5 ticks of a firmware update from 0 to 30. updateFW resets it so each
     * update starts its climb at 70.
     */
    double otaProgressStep = 0;

    /**
     * Binds the bottom tab bar, the upload button and the debug discovery buttons to onClick. It
     * starts with the searching view visible and the main content INVISIBLE, which keeps its
     * layout, until a connect method swaps them.
     */
    private void initView() {
        deviceList = (TextView) findViewById(R.id.deviceList);
        mainContentFrameLayout = (FrameLayout) findViewById(R.id.mainContentFrameLayout);
        searching = (LinearLayout) findViewById(R.id.searching);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        mainContentFrameLayout = (FrameLayout) findViewById(R.id.mainContentFrameLayout);
        searching = (LinearLayout) findViewById(R.id.searching);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        home = (LinearLayout) findViewById(R.id.home);

        diskLinear = (LinearLayout) findViewById(R.id.diskLinear);
        aiConnectLinear = (LinearLayout) findViewById(R.id.aiConnectLinear);
        aboutMeLinear = (LinearLayout) findViewById(R.id.aboutMeLinear);
        img_upload = (ImageView) findViewById(R.id.img_upload);

        homeIcon = (ImageView) findViewById(R.id.homeIcon);
        diskIcon = (ImageView) findViewById(R.id.diskIcon);
        aiConnectIcon = (ImageView) findViewById(R.id.aiConnectIcon);
        meIcon = (ImageView) findViewById(R.id.meIcon);

        isShowTipIcon = (ImageView) findViewById(R.id.isShowTipIcon);

        img_upload.setOnClickListener(this);
        home.setOnClickListener(this);
        diskLinear.setOnClickListener(this);
        aiConnectLinear.setOnClickListener(this);
        aboutMeLinear.setOnClickListener(this);

        discoveyBtn = (Button) findViewById(R.id.discoveyBtn);
        stopBtn = (Button) findViewById(R.id.stopBtn);
        discoveyBtn.setOnClickListener(this);
        stopBtn.setOnClickListener(this);

        searching.setVisibility(View.VISIBLE);
        mainContentFrameLayout.setVisibility(View.INVISIBLE);
        initFileBrowseDialog();


        // Built once and reused. Callers set the content just before they show it, and
        // checkDeviceLegalityEventBus dismisses it once the box turns out to be reachable on the
        // LAN.
        matchWifiFailDialog = new UDiskTextViewDialog(this, 1);
        matchWifiFailDialog.setTitleContent("提示");
        matchWifiFailDialog.setLeftBtn("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settingWifi();
            }
        });
    }

    /**
     * The token check service starts here and again in onNewIntent. The fragments are added in
     * tab-constant order. An offscreen limit of 3 with four pages keeps every fragment alive, so
     * the mainFragment and diskFileFragment references stay usable whichever tab is showing.
     */
    private void initData() {
        //检查令牌是否过期
        startService(CheckTokenService.newInstance(this));

        mainFragment = new MainFragment();
        diskFileFragment = new DiskFileFragment();
        aiConnectFragment = new AiConnectFragment();
        myFragment = new MyFragment();
        mFragments = new ArrayList<>();
        mFragments.add(mainFragment);
        mFragments.add(diskFileFragment);
        mFragments.add(aiConnectFragment);
        mFragments.add(myFragment);
        mainAdapter = new MainAdapter(getSupportFragmentManager());
        mainAdapter.setFragmentData(mFragments);
        viewPager.setAdapter(mainAdapter);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(HOME);
    }

    /**
     * Scans only when the account already has at least one device in
     * GlobalApplication.deviceInfos. Otherwise, if no connect type was ever set, the user goes to
     * WelcomeActivity and this screen finishes; if a type was set, the main content opens in
     * noDevice mode.
     */
    private void initDeviceListener() {
        if (GlobalApplication.deviceInfos != null && GlobalApplication.deviceInfos.getData() != null &&
                GlobalApplication.deviceInfos.getData().size() > 0) {
            // Of the four callbacks, only the timed result and withoutDeviceListener move the
            // connection forward. addDeviceListener just prints a debug list, and onDisconnect
            // tears the current connection down.
            addDeviceChangedListener = new IBigSdk.AddDeviceChangedListener() {
                @Override
                public void addDeviceListener(List<IBigDeviceDetail> list) {
                    LogUtils.i("device", "notify device list changed :" + list);
                    // Writes one line per device with its serial and IP, followed by a closing
                    // line, into the debug text view.
                    if (list != null && list.size() > 0) {
                        LogUtils.i("device", "notify device list changed :" + list.size());
                        StringBuilder builder = new StringBuilder();
                        builder.append("设备的MAC:");
                        for (int i = 0; i < list.size(); i++) {
                            builder.append("\n").append("mac :").append(list.get(i).getSerial() + " ip : " +
                                    list.get(i).getDeviceIp());
                        }
                        builder.append("\n").append("没有更多的设备了");
                        deviceList.setText(builder.toString());
                    } else {
                        deviceList.setText("２s内的回调");
                    }
                }

                // Handles the result of a timed scan. GetDevicesByMacPresenter keeps only the
                // devices that belong to the account. If any remain, the legality check runs with
                // false, and the subscriber checkDeviceLegalityEventBus continues from the checked
                // list. If the scan or the filtered list is empty, the remote path runs instead.
                // isScanDevice stays true through the legality check and is cleared by whichever
                // connect method ends the flow.
                @Override
                public void getAllDeviceWithinTimeListener(List<IBigDeviceDetail> list) {
                    Log.e("找到的设备数量", "" + list.size());
                    LogUtils.i("ScanDevice", "get all device within time :" + list.toString());
                    if (list != null && list.size() > 0) {
                        LogUtils.i("ScanDevice", "notify device list changed :" + list.size());
                        if (list != null && list.size() > 0) {
                            LogUtils.i("ScanDevice", "notify device list changed :" + list.size());
                            StringBuilder builder = new StringBuilder();
                            builder.append("设备的MAC:");
                            for (int i = 0; i < list.size(); i++) {
                                builder.append("\n").append("mac :").append(list.get(i).getSerial() + " ip : " +
                                        list.get(i).getDeviceIp());
                            }
                            builder.append("\n").append("没有更多的设备了");
                            deviceList.setText(builder.toString());
                        } else {
                            deviceList.setText("10ｓ内没有任何设备");
                        }
                        List<IBigDeviceDetail> devicesList = GetDevicesByMacPresenter.getDevicesByMac(list);
                        Log.e("从发现的设备中获取自己设备的数量", "" + devicesList.size());
                        if (devicesList != null && devicesList.size() > 0) {
                            CheckDeviceLegalityPresenter.checkDeviceLegality(devicesList, false);
                        } else {
                            outNetWorkConnectMethod();
                        }

                    } else {
                        isScanDevice = false;
                        outNetWorkConnectMethod();
                    }

                }

                // Nothing answered on the LAN, so the scan flag is cleared and the remote path
                // takes over.
                @Override
                public void withoutDeviceListener() {
                    LogUtils.i("device", "without device listener ");
                    deviceList.setText("外网的，没有发现任何设备");
                    isScanDevice = false;
                    outNetWorkConnectMethod();
                }

                // Every disconnect stops thumbnail backup, clears the cached device details,
                // restarts the playback service and starts backup again through autoStartBackup.
                // Keep-alive is cancelled and the connection cleared only when the lost mac equals
                // the current device's serial, ignoring case; a different box dropping leaves the
                // current connection in place. With no current device the state is still set to
                // unLine and both views refresh.
                @Override
                public void onDisconnect(IBigDeviceDetail iBigDeviceDetail, String mac) {
                    GlobalApplication.finishActivity();
                    Toast.makeText(MainActivity.this, "设备断开连接", Toast.LENGTH_SHORT).show();
                    LogUtils.i("ContactBackUp", "on dis connect ");
                    LogUtils.i("ScanDevice", "main activity  keep alive failed on disconnected  " + mac);
                    BackupServicePresenter backupServicePresenter = new BackupServicePresenter();
                    backupServicePresenter.autoStartBackup();
                    GlobalApplication.deviceMoreDetailMsg = null;
                    PlaybackService.Client.restartService(MainActivity.this);
                    if (thumbBackupManager != null) {
                        thumbBackupManager.stopBackUp();
                    }
                    if (GlobalApplication.mCurrentConnectDevice != null) {
                        if (mac.equalsIgnoreCase(GlobalApplication.mCurrentConnectDevice.getSerial())) {
                            LogUtils.i("ScanDevice", "main activity  keep alive failed on disconnected  " + GlobalApplication.mCurrentConnectDevice.getSerial());
                            if (iBigSdk != null) {
                                iBigSdk.cancelDeviceAlive();
                            }
                            GlobalApplication.mCurrentConnectDevice = null;
                            GlobalApplication.connectType = ConnectType.unLine;
                            LogUtils.i("ScanDevice", "on dis connect ");
                            EventBus.getDefault().post(new RefreshMainUIEventBus());
                            EventBus.getDefault().post(new NotifyDiskUIEventBus());
                        }
                    } else {
                        GlobalApplication.mCurrentConnectDevice = null;
                        GlobalApplication.connectType = ConnectType.unLine;
                        LogUtils.i("ScanDevice", "on dis connect ");
                        EventBus.getDefault().post(new RefreshMainUIEventBus());
                        EventBus.getDefault().post(new NotifyDiskUIEventBus());

                    }
                }
            };
            // Raising the scan flag before discovery starts keeps the Wi-Fi receiver from starting
            // switchWifi while the scan runs.
            isScanDevice = true;
            iBigSdk = IBigSdk.getInstance(this, addDeviceChangedListener);
            iBigSdk.startDiscoveryDevice(addDeviceChangedListener);
        } else {
            // A null connect type means newIntent was never called in this process, so there is no
            // mode to show and the user is sent to WelcomeActivity instead.
            if (mCurrentConnectType == null) {
                startActivity(new Intent(this, WelcomeActivity.class));
                finish();
            } else {
                searching.setVisibility(View.GONE);
                mainContentFrameLayout.setVisibility(View.VISIBLE);
                GlobalApplication.mCurrentConnectDevice = null;
                GlobalApplication.connectType = ConnectType.noDevice;
                LogUtils.i("ScanDevice", "on no device  ");
                EventBus.getDefault().post(new RefreshMainUIEventBus());
                EventBus.getDefault().post(new NotifyDiskUIEventBus());
            }

        }
    }

    /**
     * After the first entry, with no Wi-Fi, no connected device and no bind in progress, a remote
     * lookup starts; onOutLineConnectDevice runs the remote path when an OutLineEventBus arrives.
     * The three loaders below run on every resume and do nothing while no device is connected.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        LogUtils.i("ScanDevice", "on resumer :" + NetworkUtils.isWifiConnected2(this));

        if (!NetworkUtils.isWifiConnected2(this) && !isFirstEnter && GlobalApplication.mCurrentConnectDevice == null
                && mCurrentConnectType != ConnectType.bindDevice) {
            isScanDevice = true;
            OutLineConnectDevicePresenter outLineConnectDevicePresenter = new OutLineConnectDevicePresenter();
            outLineConnectDevicePresenter.getDeviceInfoByOutLine();
        }

        getCollectData();
        getDeviceMoreDetailInfo();
        getPhotoAlbumData();

    }

    /**
     * The reply arrives in onGetCollectSuccess, which copies it into
     * GlobalApplication.collectData.
     */
    private void getCollectData() {
        if (GlobalApplication.mCurrentConnectDevice != null) {
            presenter = new GetCollectListPresenter(this);
            presenter.getCollect(GlobalApplication.mCurrentConnectDevice.getSerial(), LoginManger.getUserToken());
        }
    }

    /**
     * The null check makes repeated calls register only once. Only Wi-Fi network state changes are
     * handled.
     */
    private void initBroadcaseReceiver() {
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LogUtils.i("ScanDevice", "net work changed broad cast receiver ");
                    if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                        NetworkInfo networkInfo = intent
                                .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                        NetworkInfo.State wifiState = networkInfo.getState();
                        System.out.println("wifi name:" + wifiState.name() + ",wifi state:" + wifiState);
                        if (wifiState != null) {
                            // Wi-Fi was lost. The SDK connection is dropped and the views refresh
                            // unless the phone is connected remotely, that is, unless a device is
                            // set and the type is outLane, because a remote connection does not
                            // use the local Wi-Fi.
                            if (wifiState == NetworkInfo.State.DISCONNECTED && wifiInfo == null) {
                                LogUtils.i("BroadcastReceiver", "net work changed broad cast receiver and wifi disconected ");
                                if (GlobalApplication.mCurrentConnectDevice == null || GlobalApplication.connectType != ConnectType.outLane) {
                                    if (iBigSdk != null) {
                                        iBigSdk.disConnectDevice();
                                    }
                                    GlobalApplication.finishActivity();
                                    EventBus.getDefault().post(new NotifyDiskUIEventBus());
                                    EventBus.getDefault().post(new RefreshMainUIEventBus());
                                }
                            } else if (wifiState == NetworkInfo.State.CONNECTING) {
                                LogUtils.i("BroadcastReceiver", "net work changed broad cast receiver and wifi connecting ");

                            } else if (wifiState == NetworkInfo.State.CONNECTED) {
                                LogUtils.i("BroadcastReceiver", "net work changed broad cast receiver and wifi conneected ");
                                if (wifiInfo != null) {
                                    wifiInfo.getSSID().replace("\"", "");
                                }
                                LogUtils.i("ScanDevice", "net work changed broad cast receiver and wifi conneected" + isFirstEnter);
                                // Acts only when the extra info is a non-empty string wrapped in
                                // double quotes, as a Wi-Fi SSID is reported. Even then it acts
                                // only after the first entry and when no scan is running: it
                                // clears the current device, raises the scan flag and asks for a
                                // device lookup on the new network.
                                if (networkInfo != null && !TextUtils.isEmpty(networkInfo.getExtraInfo())) {
                                    LogUtils.i("ScanDevice", "net work changed broad cast receiver and wifi conneected" + networkInfo.getExtraInfo());
                                    if (networkInfo.getExtraInfo().startsWith("\"") && networkInfo.getExtraInfo().endsWith("\"")) {
                                        LogUtils.i("ScanDevice", "switch wifi :" + isScanDevice + "  " + isFirstEnter);
                                        if (!isScanDevice && !isFirstEnter) {
                                            GlobalApplication.mCurrentConnectDevice = null;
                                            GlobalApplication.finishActivity();
                                            isScanDevice = true;
                                            switchWifi();
                                        }

                                    }
                                }

                            }
                        }
                    }


                }
            };
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            registerReceiver(mReceiver, mFilter);
        }
    }

    /**
     * Runs the lookup for a changed Wi-Fi. onSwitchWifiEventBus handles a SwitchWifiEventBus by
     * restarting discovery.
     */
    private void switchWifi() {
        SwitcWifiPresenter switcWifiPresenter = new SwitcWifiPresenter();
        switcWifiPresenter.getDeviceInfoByWifiSwitch();
    }

    /**
     * A public no-argument overload that unregisters the Wi-Fi receiver through the framework's
     * unregisterReceiver, and only when one was created.
     */
    public void unregisterReceiver() {
        if (mReceiver != null) {
            System.out.println("ununununregister!!!");
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * Every picker option passes mCurrentPath, as the last getCurrentPath callback left it, to the
     * matching upload screen of the presenter. The close and dismiss callbacks do nothing.
     */
    private void initFileBrowseDialog() {
        mPresenter = new MainUploadPresenter(this);
        mPresenter.attachView(this);
        mFileBrowseDialog = new FileBrowserDialog(this);
        mFileBrowseDialog.setFileBrowseDialogOnClickListener(new FileBrowserDialog.FileBrowseDialogOnClickListener() {
            @Override
            public void getCurrentPath() {
                // The disk root "/" is mapped to "/USB-disk-1/", so uploads started at the root
                // land on the first disk. Any other path is used unchanged; before the disk tab
                // has loaded it is null, and the upload screen asks for a target.
                if (diskFileFragment != null) {
                    mCurrentPath = diskFileFragment.getCurrentPath();
                    if ("/".equalsIgnoreCase(mCurrentPath)) {
                        mCurrentPath = "/USB-disk-1/";
                    }
                    LogUtils.i("path", "path :" + mCurrentPath);
                }

            }

            @Override
            public void onPictureClick() {
                mPresenter.toUploadPicActivity(mCurrentPath);

            }

            @Override
            public void onVideoClick() {
                mPresenter.toUploadVideoActivity(mCurrentPath);
            }

            @Override
            public void onAudioClick() {
                mPresenter.toUploadAudioActivity(mCurrentPath);

            }

            @Override
            public void onFolderClick() {
                mPresenter.toUploadDirActivity(mCurrentPath);

            }

            @Override
            public void CloseOnClick() {
            }
        });
        mFileBrowseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Tab clicks only call switchMode. The upload button first checks storage permissions: if any
     * is denied, the request is made and the picker does not open, so the user taps again after
     * granting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home:
                switchMode(HOME);
                break;
            case R.id.diskLinear:
                switchMode(DISK);
                break;
            case R.id.img_upload:
                //上传文件处理
                List<String> list = PermissionManager.PermissionV4.getDeniedPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (list.size() != 0) {
                    checkPermission();
                } else {
                    mFileBrowseDialog.show();
                }
                break;
            case R.id.aiConnectLinear:
                switchMode(AI_CONNECT);
                break;
            case R.id.aboutMeLinear:
                switchMode(ABOUT_ME);
                break;
            default:
                break;
        }
    }

    /**
     * All four icons are first reset to the unselected image, then the one for mode is
     * highlighted, so at most one tab looks selected. Choosing HOME also reloads the
     * recent-browsing list. A value outside 0 to 3 highlights no tab.
     */
    private void switchMode(int mode) {
        viewPager.setCurrentItem(mode);
        homeIcon.setImageResource(R.mipmap.menu_home);
        diskIcon.setImageResource(R.mipmap.menu_file);
        aiConnectIcon.setImageResource(R.mipmap.menu_cloudservice);
        meIcon.setImageResource(R.mipmap.setting);

        if (mode == HOME) {
            homeIcon.setImageResource(R.mipmap.menu_home_selected);
            mainFragment.getRecentBrowser();
        } else if (mode == DISK) {
            diskIcon.setImageResource(R.mipmap.menu_file_selected);
        } else if (mode == AI_CONNECT) {
            aiConnectIcon.setImageResource(R.mipmap.menu_cloudservice_selected);
        } else if (mode == ABOUT_ME) {
            meIcon.setImageResource(R.mipmap.setting_selected);
        }
    }

    /**
     * A non-empty checked list connects on the LAN, keeps the chosen device alive through the SDK
     * and closes the Wi-Fi failure dialog if it is open. An empty list falls back to the remote
     * path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkDeviceLegalityEventBus(CheckDeviceLegalityEventBus checkDeviceLegalityEventBus) {
        LogUtils.i("ScanDevice", "check device legality event bus ");
        List<IBigDeviceDetail> mList = checkDeviceLegalityEventBus.getmList();
        Log.e("校验完成设备数量", "" + mList.size());
        if (mList != null && mList.size() > 0) {
            LogUtils.i("ScanDevice", "check device legality event bus " + mList.toString());
            sameLanConnectDeviceMethod(mList);
            if (GlobalApplication.mCurrentConnectDevice != null) {
                iBigSdk.keppDeviceAlive(GlobalApplication.mCurrentConnectDevice.getSerial());
            }
            if (matchWifiFailDialog != null && matchWifiFailDialog.isShowing()) {
                matchWifiFailDialog.dismiss();
            }
        } else {
            outNetWorkConnectMethod();
        }

    }

    /**
     * Makes the same-LAN connection decision. The device is stored in GlobalApplication before the
     * loaders run, because each of them reads it and returns early when it is null. Whether or not
     * a device is chosen, the method ends on the home tab and clears isFirstEnter and
     * isScanDevice, which lets the receiver and onResume start reconnects from then on.
     */
    public void sameLanConnectDeviceMethod(List<IBigDeviceDetail> mList) {
        if (isFirstEnter) {
            checkPermission();
        }

        viewPager.setCurrentItem(HOME);
        searching.setVisibility(View.GONE);
        mainContentFrameLayout.setVisibility(View.VISIBLE);
        LogUtils.i("ScanDevice", " same lan conect start ");
        IBigDeviceDetail device = GetConnectDevicePresenter.getConnectDevicBySameLane(mList);
        viewPager.setCurrentItem(HOME);
        if (device != null) {
            GlobalApplication.mCurrentConnectDevice = device;
            Log.e("ScanDevice", "当前设备的地址为：" + device.getId());
            GlobalApplication.connectType = ConnectType.Init;
            getCollectData();
            LogUtils.i("ScanDevice", "sam lane  ");
            EventBus.getDefault().post(new NotifyDiskUIEventBus());
            EventBus.getDefault().post(new RefreshMainUIEventBus());
            if (mainFragment != null) {
                mainFragment.getRecentBrowser();
            }
            // For example, in bindDevice mode, if the box reached has serial A1 but the bound mac
            // is B2, the tip asks the user to join the box's Wi-Fi. Matching ignores case.
            if (!GlobalApplication.mCurrentConnectDevice.getSerial().equalsIgnoreCase(
                    GlobalApplication.getCurrentBindMac()) && mCurrentConnectType == ConnectType.bindDevice) {
                showBindTipDialog(false);
            }
            // Backup, device details, device Wi-Fi status, the OTA check, downloads, the photo
            // album and the cache lists are loaded only on the LAN path. Of these, the remote path
            // skips backup, Wi-Fi status and OTA.
            BackupServicePresenter presenter = new BackupServicePresenter();
            presenter.autoStartBackup();
            getDeviceMoreDetailInfo();

            getDeviceWifiConnectStatus();
            checkOtaUpdate();
            initDownloadManager();
            getPhotoAlbumData();
            getCacheFolders();
            //缓存数据
            cachePhotoData();
            // Arms the check in onGetDeviceMoreDetailSuccess that shows the no-internet dialog
            // when the box reports a status other than online.
            isDiscoveryDevice = true;
        } else {
            // No usable device on the LAN. The state becomes unLine, the tip appears on the first
            // entry only, and bind mode asks the user to join the box's Wi-Fi.
            GlobalApplication.mCurrentConnectDevice = null;
            GlobalApplication.connectType = ConnectType.unLine;
            LogUtils.i("ScanDevice", "on un line  ");
            EventBus.getDefault().post(new RefreshMainUIEventBus());
            EventBus.getDefault().post(new NotifyDiskUIEventBus());

            if (isFirstEnter) {
                showTipDialogFirstEnter();
            }
            if (mCurrentConnectType == ConnectType.bindDevice) {
                showBindTipDialog(false);
            }

        }
        switchMode(HOME);
        isFirstEnter = false;
        isScanDevice = false;
    }

    /**
     * The reply comes back to getDeviceWifiConnectStats.
     */
    private void getDeviceWifiConnectStatus() {
        if (GlobalApplication.mCurrentConnectDevice != null) {
            GetDeviceWifiConnectStatusPresenter presenter = new GetDeviceWifiConnectStatusPresenter(this);
            presenter.getConnectWifiStatus(Constants.MATCH_WIFI_CURRENT_WIFI_STATUS, GlobalApplication.mCurrentConnectDevice.getSerial());
        }
    }

    @Override
    public void getDeviceWifiConnectStats(final GetDeviceConnectStatusData statusData) {
        // The device is checked again when the reply arrives, so a reply for a connection that has
        // since dropped is ignored. The UI work runs through runOnUiThread because it shows a
        // dialog.
        if (GlobalApplication.mCurrentConnectDevice != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkDeviceWifiStatus(statusData);
                }
            });

        }
    }


    /**
     * 手机连接外部网络时调用该方法
     */
    private void outNetWorkConnectMethod() {
        // Uses GetConnectDevicePresenter to pick a device that is reachable remotely from
        // GlobalApplication.deviceInfos. A device of type DM, matched ignoring case, is refused:
        // the state becomes unLine and the firmware mismatch tip appears. Any other type connects
        // as outLane and loads the same data as the LAN path, plus the traffic quota check in
        // getFlowMethod.
        if (isFirstEnter) {
            checkPermission();
        }
        viewPager.setCurrentItem(HOME);
        searching.setVisibility(View.GONE);
        mainContentFrameLayout.setVisibility(View.VISIBLE);
        IBigDeviceDetail device = GetConnectDevicePresenter.getOutLaneConnectDevice(GlobalApplication.deviceInfos);
        if (device != null) {
            LogUtils.i("version", "version :" + device.getType());
            if (!"DM".equalsIgnoreCase(device.getType())) {
                GlobalApplication.mCurrentConnectDevice = device;
                GlobalApplication.connectType = ConnectType.outLane;
                getCollectData();
                LogUtils.i("ScanDevice", "on out line  ");
                EventBus.getDefault().post(new NotifyDiskUIEventBus());
                EventBus.getDefault().post(new RefreshMainUIEventBus());
                if (!GlobalApplication.mCurrentConnectDevice.getSerial().equalsIgnoreCase(GlobalApplication.getCurrentBindMac())
                        && mCurrentConnectType == ConnectType.bindDevice) {
                    showBindTipDialog(false);
                }
                getDeviceMoreDetailInfo();
                initDownloadManager();
                getPhotoAlbumData();
                getCacheFolders();
                cachePhotoData();
                getFlowMethod();

            } else {
                GlobalApplication.mCurrentConnectDevice = null;
                GlobalApplication.connectType = ConnectType.unLine;
                LogUtils.i("ScanDevice", "on un line 1111 ");
                EventBus.getDefault().post(new RefreshMainUIEventBus());
                EventBus.getDefault().post(new NotifyDiskUIEventBus());
                showNoComapreTip();
            }
        } else {
            // No device is reachable remotely. Besides setting unLine and showing the same tips as
            // the LAN path, a pending Wi-Fi configuration check is consumed here.
            GlobalApplication.mCurrentConnectDevice = null;
            GlobalApplication.connectType = ConnectType.unLine;
            LogUtils.i("ScanDevice", "on un line 1111 ");
            EventBus.getDefault().post(new RefreshMainUIEventBus());
            EventBus.getDefault().post(new NotifyDiskUIEventBus());
            if (isFirstEnter) {
                showTipDialogFirstEnter();
            }
            if (mCurrentConnectType == ConnectType.bindDevice) {
                showBindTipDialog(false);
            }

            if (isMatchWifi) {
                isMatchWifi = false;

                GetDeviceInfoPresenter deviceInfoPresenter = new GetDeviceInfoPresenter(new GetDeviceInfoView() {
                    @Override
                    public void onGetting() {

                    }

                    @Override
                    public void onSuccess(DeviceInfos data) {
                        // Replaces the global device list with the fresh one, then looks for the
                        // box whose Wi-Fi was just configured, matching serial to
                        // currentMatchWifiDevMac ignoring case.
                        GlobalApplication.deviceInfos = data;

                        IBigDeviceDetail device = null;
                        for (IBigDeviceDetail iBigDeviceDetail : data.getData()) {
                            if (iBigDeviceDetail.getSerial().equalsIgnoreCase(GlobalApplication.currentMatchWifiDevMac)) {
                                device = iBigDeviceDetail;
                                break;
                            }
                        }
                        // For example, if the current time minus the last pulse is 45,000 ms, the
                        // failure dialog appears; at 12,000 ms nothing more happens. When the box
                        // is not in the list, the dialog is neither dismissed nor shown.
                        if (device != null) {
                            if (matchWifiFailDialog.isShowing()) {
                                matchWifiFailDialog.dismiss();
                            }
                            // The pulse is in milliseconds; one older than 30 s means the box is not online.
                            if ((System.currentTimeMillis() - Long.valueOf(device.getLastPulse()) > 30 * 1000
                                    )) {
                                //显示匹配wifi失败
                                matchWifiFailDialog.setContent("配置互联网失败，请连接硬盘Wi-Fi后重连");
                                matchWifiFailDialog.show();
                            }
                        }

                    }

                    @Override
                    public void onError(String error) {
                        Log.e(error, error);
                    }
                });
                deviceInfoPresenter.getDeviceInfo();
            }

        }
        // Like the LAN path, this always ends on the home tab with both flags cleared.
        switchMode(HOME);
        isScanDevice = false;
        isFirstEnter = false;
    }

    //初始化文件下载管理
    private void initDownloadManager() {
        // The message code is not read. The handler runs about 50 ms later on the main thread,
        // while the FileHelper user ID below is set right away.
        handler.sendEmptyMessageDelayed(1, 50);
        if (GlobalApplication.mCurrentConnectDevice != null) {
            FileHelper.setUserID(GlobalApplication.mCurrentConnectDevice.getSerial());
        }
    }

    //返回下载实例
    public static DownLoadManager getDownloadManager() {
        // Null until the handler has processed its first message.
        return manager;
    }

    private UDiskTextViewDialog tipDialog;

    /**
     * On a dialog built with 2, this code sets both a left and a right button: close only
     * dismisses it, and sure opens the Wi-Fi settings. The dialog cannot be cancelled, and the
     * method clears isFirstEnter itself.
     */
    private void showTipDialogFirstEnter() {

        String tip = "连接提示";
        String content = "您的硬盘未连接";
        tipDialog = new UDiskTextViewDialog(this, 2);
        tipDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
        tipDialog.setClickButtonDismiss(true);
        tipDialog.setContent(content);
        if (tipDialog.getTextView() != null) {
            tipDialog.getTextView().setGravity(Gravity.LEFT);
        }
        tipDialog.setCancelable(false);
        tipDialog.setTitleContent(tip);
        tipDialog.setLeftBtn(getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tipDialog.dismiss();
            }
        });

        tipDialog.setRightBtn(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settingWifi();

            }
        });
        tipDialog.show();
        isFirstEnter = false;
    }

    /**
     * Above API 10 the standard Wi-Fi settings action is used; older systems open the settings
     * component directly. Any exception, such as no activity to handle the intent, is only logged,
     * and the user sees nothing.
     */
    private void settingWifi() {
        try {
            Intent wifiSettingsIntent = null;
            if (Build.VERSION.SDK_INT > 10) {
                wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            } else {
                wifiSettingsIntent = new Intent();
                ComponentName comp = new ComponentName("com.android.settings",
                        "com.android.settings.WirelessSettings");
                wifiSettingsIntent.setComponent(comp);
                wifiSettingsIntent.setAction(android.content.Intent.ACTION_VIEW);
            }
            startActivityForResult(wifiSettingsIntent, REQUEST_WIFI_CODE);
        } catch (Exception e) {
            LogUtils.i("Exception", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Branches on the static mCurrentConnectType, which newIntent set, not on the delivered
     * intent. SwitchDisk returns to the home tab. In Init mode it also restarts keep-alive, which
     * requires mCurrentConnectDevice to be non-null. bindDevice re-arms the device network check,
     * shows the bind tip and looks for the bound box. The OTA check runs in every case.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        //检查令牌是否过期
        startService(CheckTokenService.newInstance(this));
        LogUtils.i(TAG, "on new Intent " + mCurrentConnectType);
        if (mCurrentConnectType == ConnectType.SwitchDisk) {
            LogUtils.i(TAG, "on new Intent switch disk ");
            viewPager.setCurrentItem(HOME);
            switchMode(HOME);
            LogUtils.i("ScanDevice", "on new intent  ");
            EventBus.getDefault().post(new NotifyDiskUIEventBus());
            EventBus.getDefault().post(new RefreshMainUIEventBus());
            if (GlobalApplication.connectType == ConnectType.Init) {
                iBigSdk = IBigSdk.getInstance(this, addDeviceChangedListener);
                iBigSdk.keppDeviceAlive(GlobalApplication.mCurrentConnectDevice.getSerial());
            }
            getFlowMethod();
        } else if (mCurrentConnectType == ConnectType.bindDevice) {
            isShowCheckDeviceStatus = true;
            EventBus.getDefault().post(new NotifyDiskUIEventBus());
            EventBus.getDefault().post(new RefreshMainUIEventBus());
            showBindTipDialog(true);
            EventBus.getDefault().post(new ToConnectDeviceEvent());
        }
        checkOtaUpdate();
        // The framework method runs after the mode handling. getIntent still returns the launch
        // intent, since setIntent is never called.
        super.onNewIntent(intent);
    }

    /**
     * Replaced on every showBindTipDialog call; an earlier instance is not dismissed here.
     */
    private UDiskTextViewDialog bindTipDialog;

    /**
     * true, from onNewIntent's bind branch, gives a single sure button that opens the Wi-Fi
     * settings and uses text from resources. false adds a cancel button and fixed text that asks
     * the user to join the box's Wi-Fi. Neither dialog can be cancelled.
     */
    private void showBindTipDialog(boolean isFromBindDevice) {

        if (isFromBindDevice) {
            String tip = getResources().getString(R.string.Add_quaroLor);
            String content = getResources().getString(R.string.Connect_to);
            bindTipDialog = new UDiskTextViewDialog(this, 1);
            bindTipDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
            bindTipDialog.setClickButtonDismiss(true);
            bindTipDialog.setContent(content);
            if (bindTipDialog.getTextView() != null) {
                bindTipDialog.getTextView().setGravity(Gravity.LEFT);
            }
            bindTipDialog.setCancelable(false);
            bindTipDialog.setTitleContent(tip);
            bindTipDialog.setLeftBtn(getString(R.string.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    settingWifi();
                }
            });
            bindTipDialog.show();
        } else {
            String tip = getResources().getString(R.string.Add_quaroLor);
            String content = "请在手机wifi设置列表中\n连接iBiG ID命名的Wi-Fi";
            bindTipDialog = new UDiskTextViewDialog(this, 1);
            bindTipDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
            bindTipDialog.setClickButtonDismiss(true);
            bindTipDialog.setContent(content);
            if (bindTipDialog.getTextView() != null) {
                bindTipDialog.getTextView().setGravity(Gravity.LEFT);
            }
            bindTipDialog.setCancelable(false);
            bindTipDialog.setTitleContent(tip);
            bindTipDialog.setLeftBtn(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    bindTipDialog.dismiss();
                }
            });
            bindTipDialog.setRightBtn(getString(R.string.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    settingWifi();
                }
            });
            bindTipDialog.show();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to the analytics agent, which was told about the resume in onResume.
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i("oom", "application on destroy");
        // the remote lookup scheduled in onCreate must not run for a closed screen
        outNetTimer.cancel();
        if (otaUpdateTimer != null) {
            otaUpdateTimer.cancel();
        }
        // Teardown stops keep-alive, the receiver, EventBus delivery, directory tasks, transfers
        // and both backups. It then removes this activity from GlobalApplication, clears the
        // cached device details and marks the token invalid for CheckTokenService.
        if (iBigSdk != null) {
            iBigSdk.cancelDeviceAlive();
        }
        unregisterReceiver();
        EventBus.getDefault().unregister(this);
        DirTaskManager.getInstance().release();
        BaseFragment.getTransferManager().stopAll();
        if (thumbBackupManager != null) {
            thumbBackupManager.stopBackUp();
        }
        BackupServicePresenter backupServicePresenter = new BackupServicePresenter();
        backupServicePresenter.stopBackup();

        GlobalApplication.removeActivity(this);
        GlobalApplication.deviceMoreDetailMsg = null;
        CheckTokenService.tokenValid = false;

    }

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long preTimes;

    /**
     * The audio player is hidden on every press. Off the disk tab, a second press within 2000 ms
     * exits: a press at 10,000 ms shows the toast, one at 11,500 ms (a 1,500 ms gap) leaves, and
     * one at 12,600 ms instead shows the toast again.
     */
    @Override
    public void onBackPressed() {
        if (isAudioPLayerShow()) {
            hideAudioPlayer();
        } else {
            hideAudioPlayer();
        }

        if (viewPager.getCurrentItem() != DISK) {
            Log.e("TAG", "第一种返回分支");
            long currentTimes = System.currentTimeMillis();
            if (currentTimes - preTimes > 2000) {
                preTimes = currentTimes;
                Toast.makeText(this, "再次点击退出", Toast.LENGTH_SHORT).show();
            } else {
                super.onBackPressed();
            }

        } else {
            Log.e("TAG", "第二种返回分支");
            // On the disk tab, back first leaves edit mode, then moves up one folder, and only at
            // the root falls through to the double-press exit.
            if (diskFileFragment != null && !diskFileFragment.isHidden()
                    && diskFileFragment.getShowDataFragment() != null
                    && !diskFileFragment.getShowDataFragment().isHidden()
                    && diskFileFragment.getShowDataFragment().isEditMode()) {
                diskFileFragment.getShowDataFragment().resetToNormal();
            } else if (diskFileFragment != null && !diskFileFragment.isHidden()
                    && diskFileFragment.getShowDataFragment() != null
                    && !diskFileFragment.getShowDataFragment().isHidden()
                    && !diskFileFragment.getShowDataFragment().isRootFile()) {
                diskFileFragment.getShowDataFragment().toUpper();
            } else {
                long currentTimes = System.currentTimeMillis();
                if (currentTimes - preTimes > 2000) {
                    preTimes = currentTimes;
                    Toast.makeText(this, "再次点击退出", Toast.LENGTH_SHORT).show();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }


    /**
     * Callback for the upload presenter: starts the given screen and finishes this one only when
     * asked to.
     */
    @Override
    public void startToOtherActivity(Intent intent, boolean isFinish) {
        startActivity(intent);
        if (isFinish) {
            finish();
        }
    }


    /**
     * With an SDK instance, the searching view is shown and discovery restarts with the existing
     * listener. Without one, initDeviceListener builds everything but leaves the current views as
     * they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchWifiEventBus(SwitchWifiEventBus switchWifiEventBus) {
        LogUtils.i("ScanDevice", "on switch wifi event bus ");
        if (iBigSdk != null) {
            searching.setVisibility(View.VISIBLE);
            mainContentFrameLayout.setVisibility(View.INVISIBLE);
            iBigSdk.startDiscoveryDevice(addDeviceChangedListener);
        } else {
            initDeviceListener();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOutLineConnectDevice(OutLineEventBus outLineEventBus) {
        LogUtils.i("ScanDevice", "on out line connect cdevice ");
        // Runs the remote connect path whenever an OutLineEventBus arrives, whatever the current
        // state.
        outNetWorkConnectMethod();
    }

    @Override
    public void onGetting() {

    }

    @Override
    public void onGetCollectError(String desc) {
    }

    @Override
    public void onGetCollectSuccess(CollectData data) {
        // A null reply keeps the previously stored collect data.
        if (data != null) {
            GlobalApplication.collectData = data;
        }

    }

    /**
     * Without a threadMode, EventBus delivers on the posting thread. The popup is anchored to the
     * root view ll_main.
     */
    @Subscribe
    public void onEventMainThread(ShowSecondMoreEvent event) {
        PopupUtils.showBottomRightPopupWindow(event.getContext(), event.getList(), event.getBottomRightClickListener(), findViewById(R.id.ll_main));
    }

    /**
     * Unlike onSwitchWifiEventBus, both branches show the searching view before discovery starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToConnectDeviceEvent event) {
        if (iBigSdk != null) {
            searching.setVisibility(View.VISIBLE);
            mainContentFrameLayout.setVisibility(View.INVISIBLE);
            iBigSdk.startDiscoveryDevice(addDeviceChangedListener);
        } else {
            searching.setVisibility(View.VISIBLE);
            mainContentFrameLayout.setVisibility(View.INVISIBLE);
            initDeviceListener();
        }

    }

    /**
     * Opens CaptureActivity whenever a ToBindDeviceActivityEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindDeviceMainThread(ToBindDeviceActivityEvent toBindDeviceActivityEvent) {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivity(intent);
    }

    private static final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 101;

    //六.0以后的权限检测
    private void checkPermission() {
        // Asks only for the storage permissions that are still denied; when none are denied it
        // does nothing.
        List<String> list = PermissionManager.PermissionV4.getDeniedPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (list != null && list.size() > 0) {
            ActivityCompat.requestPermissions(this, list.toArray(new String[list.size()]),
                    REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
        }
    }

    //监听权限申请返回结果，弹出提示框去设置权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        boolean isPermissionOk = true;
        if (requestCode == REQUEST_CODE_SOME_FEATURES_PERMISSIONS) {
            // Results are read in step with permissions. An empty result, as when the request is
            // interrupted, leaves isPermissionOk true, so no dialog appears.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isPermissionOk = false;
                    break;
                }
            }
            if (!isPermissionOk) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest
                        .permission.READ_EXTERNAL_STORAGE)) {
                    showMessageOKCancel("您需要允许通讯录和存储权限申请,否则可能导致通讯录备份无法正常使用 ",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                    }, REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
                                }
                            });
                } else {
                    showMessageGoSetting("您需要允许下面的权限申请,否则可能导致应用无法正常使用", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(android.provider.Settings
                                    .ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getApplicationContext()
                                    .getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            Toast.makeText(MainActivity.this, "请设置相关权限", Toast.LENGTH_LONG).show();
                        }

                    });

                }
            }
            return;
        }
    }

    /**
     * Neither dialog can be cancelled. The negative button only dismisses, and the caller's
     * listener runs on the positive button.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.confirm), okListener)
                .setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setCancelable(false)
                .create()
                .show();
    }

    private void showMessageGoSetting(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("去设置", okListener)
                .setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setCancelable(false)
                .create()
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddActivityEventBus(AddMainActivityEventBus addMainActivityEventBus) {
        // GlobalApplication keeps this activity in its list until onDestroy removes it.
        GlobalApplication.addActivity(this);
    }

    private void getDeviceMoreDetailInfo() {
        // Asks by user ID and device serial. The reply arrives in onGetDeviceMoreDetailSuccess.
        if (GlobalApplication.mCurrentConnectDevice != null) {
            GetDeviceMoreDetailPresenter getDeviceMoreDetailPresenter = new GetDeviceMoreDetailPresenter(this);
            getDeviceMoreDetailPresenter.onGetDeviceMoreDetail(LoginManger.getUserID(), GlobalApplication.mCurrentConnectDevice.getSerial());

        }
    }

    @Override
    public void onGetDeviceMoreDetailing() {

    }

    @Override
    public void onGetDeviceMoreDetailError(String desc) {
    }

    @Override
    public void onGetDeviceMoreDetailSuccess(DeviceMoreDetailMsg deviceMoreDetailMsg) {
        // Stores the details globally and tells the views that show them to refresh, before the
        // two optional checks below.
        GlobalApplication.deviceMoreDetailMsg = deviceMoreDetailMsg;
        EventBus.getDefault().post(new RefreshDevcieDetailEventBus());


        if (isMatchWifi) {
            isMatchWifi = false;
            //显示提示弹窗 如果是在线 则不做任何处理
            //如果是断线  显示匹配wifi失败  请重连

            if (matchWifiFailDialog.isShowing()) {
                matchWifiFailDialog.dismiss();
            }
            if (!deviceMoreDetailMsg.getStatus().equals("online")) {
                //显示匹配wifi失败
                matchWifiFailDialog.setContent("配置互联网失败，请连接硬盘Wi-Fi后重连");
                matchWifiFailDialog.show();
            }
        }

        // TextUtils.equals treats a null status as not online. The dialog reappears only if
        // checkDeviceWifiStatus has built it before and it is hidden.
        if (isDiscoveryDevice) {
            //连接wifi校验是否连接外网
            if (!TextUtils.equals("online", deviceMoreDetailMsg.getStatus())) {
                if (getNetWorkDialog != null && !getNetWorkDialog.isShowing()) {
                    isDiscoveryDevice = false;
                    getNetWorkDialog.show();
                }
            }
        }
    }

    /**
     * Works only in Init mode. The dialog appears when the device reports status 0, the one-time
     * flag is still set and the user has not opted out. Both buttons save the opt-out checkbox,
     * and the right button opens UDiskWiFiInternetSettingsActivity.
     */
    private void checkDeviceWifiStatus(GetDeviceConnectStatusData connectStatusData) {
        if (GlobalApplication.mCurrentConnectDevice != null && GlobalApplication.connectType == ConnectType.Init) {
            //判断有网络否 显示弹窗 未连接
            if (isShowCheckDeviceStatus && connectStatusData != null && connectStatusData.getData().getStatus() == 0
                    && LoginManger.getIsShowUdiskNetWorkTip()) {
                // Builds a fresh dialog only when none exists or the old one is hidden, so two
                // never stack.
                if (getNetWorkDialog == null || !getNetWorkDialog.isShowing()) {
                    getNetWorkDialog = new MsgWidthCheckBoxDialog(this, 2);
                    getNetWorkDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
                    getNetWorkDialog.setClickButtonDismiss(true);
                    getNetWorkDialog.setMessage(getResources().getString(R.string.Scanned_and_you));
                    getNetWorkDialog.setCancelable(false);
                    getNetWorkDialog.setTitleContent(getResources().getString(R.string.Scanned));
                    getNetWorkDialog.setCheckText(getString(R.string.DM_Dialog_No_More_Warn));
                    getNetWorkDialog.setLeftBtn(getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (getNetWorkDialog.getChecked()) {
                                LoginManger.setIsShowUdiskNetWorkTip(false);
                            } else {
                                LoginManger.setIsShowUdiskNetWorkTip(true);
                            }

                        }
                    });
                    getNetWorkDialog.setRightBtn(getResources().getString(R.string.connect), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getNetWorkDialog.getChecked()) {
                                LoginManger.setIsShowUdiskNetWorkTip(false);
                            } else {
                                LoginManger.setIsShowUdiskNetWorkTip(true);
                            }
                            startActivity(new Intent(MainActivity.this, UDiskWiFiInternetSettingsActivity.class));
                        }
                    });
                    isShowCheckDeviceStatus = false;
                    getNetWorkDialog.show();
                    isDiscoveryDevice = false;
                }
            }
        }
    }

    @Override
    public void getOtaVersioning() {

    }

    @Override
    public void getotaVersionError() {
    }

    @Override
    public void getOtaVersionSuccess(OtaUpdateMsg otaUpdateMsg) {
        // Only an Init connection with an ota value of 1 in the reply leads on to the update
        // prompt.
        if (GlobalApplication.mCurrentConnectDevice != null && GlobalApplication.connectType == ConnectType.Init) {
            if (otaUpdateMsg != null) {
                if (otaUpdateMsg.getData().getOta() == 1) {
                    getUpdateInfo(otaUpdateMsg);
                }
            }
        }
    }

    private UDiskTextViewDialog fwUpdateDialog;
    private UDiskTextViewDialog noCompareDialog;


    private Timer otaUpdateTimer;

    /**
     * The title uses the device SSID, or an empty string if it has none. The body is the version
     * line, a newline, then the description line. period is 5000 ms for type IBSL and 2000 ms
     * otherwise, and it sets the pace of the stage-5 climb in updateFW.
     */
    private void getUpdateInfo(OtaUpdateMsg otaUpdateMsg) {

        String title = null;
        String body = null;
        String description = null;
        if (!TextUtils.isEmpty(GlobalApplication.mCurrentConnectDevice.getDeviceSsid())) {
            title = String.format(getString(R.string.DM_setting_remote_upgrade_ask), GlobalApplication.mCurrentConnectDevice.getDeviceSsid());
        } else {
            title = String.format(getString(R.string.DM_setting_remote_upgrade_ask), "");
        }
        if (!TextUtils.isEmpty(otaUpdateMsg.getData().getCode())) {
            body = String.format(getString(R.string.DM_setting_update_content1), otaUpdateMsg.getData().getCode());
        } else {
            body = String.format(getString(R.string.DM_setting_update_content1), "");
        }
        if (!TextUtils.isEmpty(otaUpdateMsg.getData().getDescription())) {
            description = String.format(getString(R.string.DM_setting_update_content3), otaUpdateMsg.getData().getDescription());
        } else {
            description = String.format(getString(R.string.DM_setting_update_content3), "");
        }
        body = body + "\n" + description;

        if (TextUtils.equals(GlobalApplication.mCurrentConnectDevice.getType(), "IBSL")) {
            period = 5 * 1000;
        } else {
            period = 2 * 1000;
        }
        initFwUpdateDialog(title, body, otaUpdateMsg);
    }

    /**
     * Any visible update prompt is closed first. An isforce value of 1 gives a single update
     * button on a dialog that cannot be cancelled, so the user cannot decline. Any other value
     * adds a cancel button that only closes.
     */
    private void initFwUpdateDialog(String title, String body, final OtaUpdateMsg otaUpdateMsg) {
        if (fwUpdateDialog != null) {
            if (fwUpdateDialog.isShowing()) {
                fwUpdateDialog.dismiss();
            }
        }
        if (otaUpdateMsg.getData().getIsforce() == 1) {
            fwUpdateDialog = new UDiskTextViewDialog(this, 1);
            fwUpdateDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
            fwUpdateDialog.setClickButtonDismiss(true);
            fwUpdateDialog.setCancelable(false);
            fwUpdateDialog.setContent(body);
            if (fwUpdateDialog.getTextView() != null) {
                fwUpdateDialog.getTextView().setGravity(Gravity.LEFT);
            }
            fwUpdateDialog.setTitleContent(title);
            fwUpdateDialog.setLeftBtn("更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //请求更新固件
                    CreateProgressWindow();
                    updateFW();
                }
            });
            if (!fwUpdateDialog.isShowing()) {
                fwUpdateDialog.show();
            }
        } else {
            fwUpdateDialog = new UDiskTextViewDialog(this, 2);
            fwUpdateDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
            fwUpdateDialog.setClickButtonDismiss(true);
            fwUpdateDialog.setCancelable(false);
            fwUpdateDialog.setContent(body);
            if (fwUpdateDialog.getTextView() != null) {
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
            if (!fwUpdateDialog.isShowing()) {
                fwUpdateDialog.show();
            }
        }
    }

    /**
     * Same update flow with fixed resource texts. The forced form cannot be cancelled, the
     * optional form can, and both dismiss themselves before opening the progress window.
     */
    private void initFwUpdateDialog1(boolean isForce, OtaUpdateMsg otaUpdateMsg) {
        if (isForce) {
            fwUpdateDialog = new UDiskTextViewDialog(this, 1);
            fwUpdateDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
            fwUpdateDialog.setClickButtonDismiss(true);
            fwUpdateDialog.setCancelable(false);
            fwUpdateDialog.setContent(getString(R.string.DM_setting_getotaupgrade_tips_content));
            fwUpdateDialog.setTitleContent(getString(R.string.DM_setting_upgrade_warn));
            if (fwUpdateDialog.getTextView() != null) {
                fwUpdateDialog.getTextView().setGravity(Gravity.LEFT);
            }
            fwUpdateDialog.setLeftBtn(getString(R.string.DM_setting_getotaupgrede_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    fwUpdateDialog.dismiss();
                    CreateProgressWindow();
                    //请求更新固件
                    updateFW();
                }
            });
            fwUpdateDialog.show();
        } else {
            fwUpdateDialog = new UDiskTextViewDialog(this, 2);
            fwUpdateDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
            fwUpdateDialog.setClickButtonDismiss(true);
            fwUpdateDialog.setCancelable(true);
            fwUpdateDialog.setContent(getString(R.string.DM_setting_getotaupgrade_tips_content));
            fwUpdateDialog.setTitleContent(getString(R.string.DM_setting_upgrade_warn));
            if (fwUpdateDialog.getTextView() != null) {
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
                    //请求更新固件
                    fwUpdateDialog.dismiss();
                    CreateProgressWindow();
                    updateFW();
                }
            });
            if (!fwUpdateDialog.isShowing()) {
                fwUpdateDialog.show();
            }
        }
    }


    /**
     * Creates a new progress dialog at 0 on every call. The title is set twice, and the second
     * text is the one shown.
     */
    protected void CreateProgressWindow() {
        noBtnProgressDialog = new NoBtnProgressDialog(MainActivity.this, 0);
        noBtnProgressDialog.setVisibleGone();
        noBtnProgressDialog.setTitleContent(getBaseContext().getString(R.string.DM_setting_upgrade_downloading));
        noBtnProgressDialog.setProgress(0);
        noBtnProgressDialog.setTitleContent("正在初始化");
        noBtnProgressDialog.show();
    }

    /**
     * Milliseconds between stage-5 ticks, set by getUpdateInfo before the prompt appears.
     */
    int period;

    /**
     * Runs one firmware update and maps the device's reported stage onto a 0 to 100 bar. Stage 0
     * sets 5, stage 1 sets 10, and stage 2 sets 10 plus a 0 to 50 share of the download. Stage 3
     * sets 65 and stage 4 sets 70. Stage 5 climbs from 70 to 100 on a timer, and stage 6 or a null
     * message shows the failure dialog. It only runs when a device is connected in Init mode;
     * otherwise it shows a toast. otaProgressStep is reset here so a second update starts its climb from 70
     * again.
     */
    private void updateFW() {
        otaProgressStep = 0;
        // A Timer cannot schedule tasks once cancelled, so the old one is stopped, which also
        // halts any earlier climb, and a new one is created for this run.
        if (otaUpdateTimer != null) {
            otaUpdateTimer.cancel();
        }
        otaUpdateTimer = new Timer();
        if (GlobalApplication.mCurrentConnectDevice != null && GlobalApplication.connectType == ConnectType.Init) {

            OtaUpdatePresenter otaUpdatePresenter = new OtaUpdatePresenter(this, new IOtaUpdateDetailMsgView() {
                @Override
                public void onOtaUpdateDetailMsg(final OtaUpdateUdiskMsg otaUpdateUdiskMsg) {
                    // The presenter callback may arrive off the UI thread, so every dialog update
                    // is posted to it.
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (otaUpdateUdiskMsg != null) {
                                LogUtils.i("ota", "on ota update detail msg :" + otaUpdateUdiskMsg.getData().getStage());
                                if (otaUpdateUdiskMsg.getData().getStage() == 0) {
                                    if (noBtnProgressDialog != null) {
                                        noBtnProgressDialog.setProgress(5);
                                        noBtnProgressDialog.setTitleContent("正在获取数据");
                                    }
                                } else if (otaUpdateUdiskMsg.getData().getStage() == 1) {
                                    if (noBtnProgressDialog != null) {
                                        noBtnProgressDialog.setProgress(10);
                                        noBtnProgressDialog.setTitleContent("正在下载");
                                    }
                                } else if (otaUpdateUdiskMsg.getData().getStage() == 2) {
                                    if (noBtnProgressDialog != null) {
                                        double progressDouble = 0;
                                        // A total length of 0 gives 0 and avoids a division by
                                        // zero. Otherwise the share is worked out in long
                                        // arithmetic with the fraction truncated: 3,000,000 of
                                        // 8,000,000 gives 150,000,000 / 8,000,000 = 18, so the bar
                                        // shows 28. Formatting with Locale.US keeps a dot as the
                                        // decimal separator so Double.valueOf can parse it.
                                        if (otaUpdateUdiskMsg.getData().getTotalLength() == 0) {
                                            progressDouble = 0;
                                            LogUtils.i("ota", "progres :" + progressDouble);
                                        } else {
                                            DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
                                            progressDouble = Double.valueOf(df.format(Double.valueOf(
                                                    50L * otaUpdateUdiskMsg.getData().getCompletedLength() / otaUpdateUdiskMsg.getData().getTotalLength())));//返回的是String类型
                                            LogUtils.i("ota", "progres :" + progressDouble);
                                        }
                                        noBtnProgressDialog.setProgress(10 + progressDouble);
                                        noBtnProgressDialog.setTitleContent("正在下载");
                                    }

                                } else if (otaUpdateUdiskMsg.getData().getStage() == 3) {
                                    if (noBtnProgressDialog != null) {
                                        noBtnProgressDialog.setProgress(65);
                                        noBtnProgressDialog.setTitleContent("正在解压");
                                    }
                                } else if (otaUpdateUdiskMsg.getData().getStage() == 4) {
                                    if (noBtnProgressDialog != null) {
                                        noBtnProgressDialog.setProgress(70);
                                        noBtnProgressDialog.setTitleContent("正在升级");
                                    }

                                } else if (otaUpdateUdiskMsg.getData().getStage() == 5) {
                                    // 升级中：按 period 间隔把进度从 70 推到 100，结束后提示成功
                                    otaUpdateTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            MainActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (noBtnProgressDialog != null) {
                                                        LogUtils.i("ota", "x :" + otaProgressStep);
                                                        // Each tick adds 1 while otaProgressStep is 29 or less, so 30
                                                        // ticks take the bar from 71 to 100. The 31st tick,
                                                        // with otaProgressStep at 30, cancels the timer and shows the
                                                        // success dialog. The first tick fires after 1000 ms
                                                        // and the rest every period ms. With period 2000 the
                                                        // bar reaches 100 at 1000 + 29 * 2000 = 59,000 ms
                                                        // and success appears at 61,000 ms. With period 5000
                                                        // those become 146,000 ms and 151,000 ms.
                                                        if (otaProgressStep <= 29) {
                                                            otaProgressStep = otaProgressStep + 1;
                                                            noBtnProgressDialog.setProgress(70 + otaProgressStep);
                                                            noBtnProgressDialog.setTitleContent("正在升级");
                                                        } else {
                                                            LogUtils.i("ota", "init pro ");
                                                            if (otaUpdateTimer != null) {
                                                                otaUpdateTimer.cancel();
                                                            }

                                                            // Confirming success sets isSuccessOta and posts
                                                            // ToConnectDeviceEvent. Discovery restarts, and the
                                                            // next OTA check waits 15,000 ms.
                                                            initFwTipsDialog(getBaseContext().getString(R.string.DM_setting_getotaupgrade_successful_tips),
                                                                    getBaseContext().getString(R.string.DM_setting_getotaupgrade_successful_tips_content), new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            isSuccessOta = true;
                                                                            EventBus.getDefault().post(new ToConnectDeviceEvent());

                                                                        }
                                                                    });

                                                        }
                                                    }


                                                }
                                            });
                                        }
                                    }, 1000, period);
                                } else if (otaUpdateUdiskMsg.getData().getStage() == 6) {
                                    // Stage 6 and a null message both end the same way: the timer
                                    // stops, the progress dialog closes and a failure dialog
                                    // appears whose button has no listener.
                                    initFwTipsDialog(getBaseContext().getString(R.string.DM_setting_upgrade_warn),
                                            getBaseContext().getString(R.string.DM_setting_upgrade_fail),
                                            null);
                                }
                            } else {

                                initFwTipsDialog(getBaseContext().getString(R.string.DM_setting_upgrade_warn),
                                        getBaseContext().getString(R.string.DM_setting_upgrade_fail),
                                        null);
                            }
                        }
                    });
                }
            });
            // The serial is sent upper-cased to start the update.
            otaUpdatePresenter.startOtaUpdate(GlobalApplication.mCurrentConnectDevice.getSerial().toUpperCase());
        } else {
            // Outside Init mode the new timer is cancelled unused and only a toast appears.
            otaUpdateTimer.cancel();
            Toast.makeText(this, "该模式，不支持更新固件", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared ending for success and failure. It stops the climb timer, closes the progress dialog
     * and shows a single-button dialog in the fwUpdateDialog field.
     */
    private void initFwTipsDialog(String tip, String content, DialogInterface.OnClickListener listener) {
        if (otaUpdateTimer != null) {
            otaUpdateTimer.cancel();
        }
        if (noBtnProgressDialog != null) {
            noBtnProgressDialog.dismiss();
        }

        fwUpdateDialog = new UDiskTextViewDialog(this, 1);
        fwUpdateDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
        fwUpdateDialog.setClickButtonDismiss(true);
        fwUpdateDialog.setContent(content);
        fwUpdateDialog.setTitleContent(tip);
        fwUpdateDialog.setLeftBtn(getString(R.string.DM_Control_Definite), listener);
        fwUpdateDialog.show();
    }

    private void checkOtaUpdate() {
        // After a successful update the version check waits 15,000 ms on a main-thread Handler,
        // then reads the current device again; otherwise it asks at once. The reply reaches
        // getOtaVersionSuccess.
        if (GlobalApplication.mCurrentConnectDevice != null) {
            final GetOtaVersionPresenter getOtaVersionPresenter = new GetOtaVersionPresenter(this);
            if (isSuccessOta) {
                isSuccessOta = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getOtaVersionPresenter.getOtaUpdate(GlobalApplication.mCurrentConnectDevice.getSerial());
                    }
                }, 15000);
            } else {
                getOtaVersionPresenter.getOtaUpdate(GlobalApplication.mCurrentConnectDevice.getSerial());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These four overrides only log state saving, restoring and memory pressure, then defer to
        // the framework.
        LogUtils.i("oom", "on main activity save instance state ");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtils.i("oom", "on main activity restore  instance state ");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onLowMemory() {
        LogUtils.i("oom", "main activity low memeory ");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        LogUtils.i("oom", "main activity trim memory  " + level);
        super.onTrimMemory(level);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TipMsgIsShownAboutMeEventBus tipMsgIsShownAboutMeEventBus) {
        // Shows the unread marker on the settings tab only for a non-null event that reports
        // unread items, and hides it otherwise.
        if (tipMsgIsShownAboutMeEventBus != null && tipMsgIsShownAboutMeEventBus.ismIsHasUnRead()) {
            if (isShowTipIcon != null) {
                isShowTipIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (isShowTipIcon != null) {
                isShowTipIcon.setVisibility(View.GONE);
            }
        }
    }

    private void getPhotoAlbumData() {
        // The presenter gets null as its view. This runs on resume, after a connection and on
        // every RefreshPhotoAlbumDataEventBus.
        GetDataPicturePresenter presenter = new GetDataPicturePresenter(null);
        if (GlobalApplication.mCurrentConnectDevice != null) {
            presenter.onGettDataPicture(GlobalApplication.mCurrentConnectDevice.getSerial(), LoginManger.getUserToken());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshPhotlAlbumData(RefreshPhotoAlbumDataEventBus refreshPhotoAlbumDataEventBus) {
        getPhotoAlbumData();
    }


    public void getCacheFolders() {
        if (GlobalApplication.mCurrentConnectDevice != null) {
            //获取缓存文件夹
            GetCacheFolderPresenter getCacheFolderPresenter = new GetCacheFolderPresenter();
            // Requests the cache folder list for the current device's serial.
            getCacheFolderPresenter.getCacheFolder(GlobalApplication.mCurrentConnectDevice.getSerial());
        }
    }

    public void cachePhotoData() {
        if (GlobalApplication.mCurrentConnectDevice != null) {
            // Prefetches with fixed arguments, including the sort key mtime-desc, and passes null
            // as the presenter's view.
            GetDataPresenter getPicDataPresenter = new GetDataPresenter(null);
            getPicDataPresenter.onGettting(GlobalApplication.mCurrentConnectDevice.getSerial(),
                    LoginManger.getUserID(), "3", 1, 500, "mtime-desc");
        }
    }

    private void showNoComapreTip() {

        // Shown only by the remote path, when the device reached has type DM. Its single button
        // dismisses it.
        noCompareDialog = new UDiskTextViewDialog(this, 1);
        noCompareDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
        noCompareDialog.setClickButtonDismiss(true);
        noCompareDialog.setContent("固件版本与软件版本不匹配\n请到官网下载适用于硬盘型号IBSS6291的固件");
        noCompareDialog.setTitleContent("提示");
        noCompareDialog.getTextView().setGravity(Gravity.LEFT);
        noCompareDialog.setLeftBtn(getString(R.string.DM_Control_Definite), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                noCompareDialog.dismiss();
            }
        });
        noCompareDialog.show();
    }

    private void getFlowMethod() {
        // Runs only for a device with a non-empty Oraysn value. When the reply has service id 2101
        // and used traffic at or above the total, for example 1024 of 1024, the connection is
        // cleared to unLine and a quota dialog appears; at 1000 of 1024 nothing happens.
        if (GlobalApplication.mCurrentConnectDevice != null && !TextUtils.isEmpty(GlobalApplication.mCurrentConnectDevice.getOraysn())) {
            GetFlowPresenter getFlowPresenter = new GetFlowPresenter(new ILookDeviceFlowView() {
                @Override
                public void onGetFlowing() {

                }

                @Override
                public void onGetFlowError(String error) {

                }

                @Override
                public void onGetFlowSuccess(FlowDetail detail) {
                    if (detail != null) {
                        if (detail.getServiceid().equalsIgnoreCase("2101") && detail.getUsedflow() >= detail.getTotalflow()) {
                            //流量已用完，断开链接  并显示弹窗
                            GlobalApplication.mCurrentConnectDevice = null;
                            GlobalApplication.connectType = ConnectType.unLine;
                            GlobalApplication.deviceMoreDetailMsg = null;
                            LogUtils.i("ScanDevice", "on un line 1111 ");
                            EventBus.getDefault().post(new RefreshMainUIEventBus());
                            EventBus.getDefault().post(new NotifyDiskUIEventBus());

                            flowDialog = new UDiskTextViewDialog(MainActivity.this, 1);
                            flowDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
                            flowDialog.setClickButtonDismiss(true);
                            flowDialog.setContent("每月1GB免费远程流量已用完，请切换Wi-Fi使用或者购买流量套餐");
                            flowDialog.setTitleContent("提示");
                            flowDialog.setLeftBtn(getString(R.string.DM_Control_Definite), null);
                            flowDialog.show();
                        }
                    }
                }
            });
            getFlowPresenter.onGetFlow(GlobalApplication.mCurrentConnectDevice.getSerial());
        }

    }

    private UDiskTextViewDialog flowDialog;

    /**
     * Receives every BaseEvent posted anywhere in the app. Only three types act: two set flags
     * that later callbacks consume, and one requests storage permission. All other types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeMain(BaseEvent baseEvent) {
        switch (baseEvent.getType()) {
            case EventType.IS_MATCH_WIFI:
                isMatchWifi = true;
                break;
            case EventType.OTA_SUCCESS:
                isSuccessOta = true;
                break;
            case EventType.REQUEST_PERMISSION:
                checkPermission();
                break;
            default:
                break;
        }
    }
}
