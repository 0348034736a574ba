package com.quarolor.quarolor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.quarolor.discoverydevice.service.KeepAliveService;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aboutme.activity.BuyRemoteFlowActivity;
import com.quarolor.quarolor.aboutme.activity.RenewActivity;
import com.quarolor.quarolor.aboutme.activity.UDiskEntryActivity;
import com.quarolor.quarolor.aboutme.activity.UdiskDetailActivity;
import com.quarolor.quarolor.aboutme.activity.UdiskSettingActivity;
import com.quarolor.quarolor.aiconnect.view.MsgWidthCheckBoxDialog;
import com.quarolor.quarolor.binddevice.activity.BindDeviceByMacActivity;
import com.quarolor.quarolor.login.listener.GetDeviceInfoView;
import com.quarolor.quarolor.login.presenter.GetDeviceInfoPresenter;
import com.quarolor.quarolor.main.activity.CurrentDiskDetailActivity;
import com.quarolor.quarolor.main.activity.MainActivity;
import com.quarolor.quarolor.main.eventbus.CheckDeviceLegalityEventBus;
import com.quarolor.quarolor.main.presenter.CheckDeviceLegalityPresenter;
import com.quarolor.quarolor.main.presenter.GetDevicesByMacPresenter;
import com.quarolor.quarolor.matchwifi.activity.UDiskWiFiInternetSettingsActivity;
import com.quarolor.testing.StandIns;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.basedialog.UDiskTextViewDialog;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.utils.bean.DeviceInfos;
import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.EventBus.BaseEvent;
import com.quarolor.webdav.EventBus.EventType;
import com.quarolor.webdav.download.DownLoadService;
import com.quarolor.webdav.uploadanddownload.TransferService;

import java.io.File;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import device.DeviceStandIn;

/**
 * Finding, connecting, binding, switching and unbinding the box, through the app's
 * screens against the box and cloud stand-ins. The signed-in user (id 1) owns the box in the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private static final String TOKEN = "device-test-token";
    private static final long LATER = 4102444800000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private File disk;

    @Before
    public void setUp() throws Exception {
        disk = StandIns.startDevice();
        StandIns.startCloud("--set", "device." + StandIns.SERIAL + ".owner=1", "--set", "token." + TOKEN + "=1 " + LATER);
        LoginManger.saveUserToken(TOKEN);
        LoginManger.saveUserID("1");
        LoginManger.saveUserPhone(StandIns.PHONE);
    }

    @After
    public void tearDown() {
        // closed, so that no screen stays registered for the events of the next test
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
        StandIns.stopAll();
        GlobalApplication.mCurrentConnectDevice = null;
        GlobalApplication.deviceInfos = null;
        GlobalApplication.deviceMoreDetailMsg = null;
        GlobalApplication.currentMatchWifiDevMac = null;
        GlobalApplication.connectType = ConnectType.Init;
        GlobalApplication.setCurrentBindMac(null);
        // the main screen's static connect type, which binding sets, back to unset
        MainActivity.newIntent(app, null);
    }

    /** The account's device list from the cloud, as the start screens load it. */
    private void loadDeviceList() throws Exception {
        final Object[] result = new Object[1];
        GetDeviceInfoView view = new GetDeviceInfoView() {
            @Override
            public void onGetting() {
            }

            @Override
            public void onSuccess(DeviceInfos data) {
                result[0] = data;
            }

            @Override
            public void onError(String error) {
                result[0] = error;
            }
        };
        new GetDeviceInfoPresenter(view).getDeviceInfo();
        StandIns.waitFor("the device list", 10, () -> result[0] != null);
        GlobalApplication.deviceInfos = (DeviceInfos) result[0];
    }

    /** Opens the main screen as the start screens do, with the phone on Wi-Fi or on mobile data. */
    private MainActivity startMain(boolean wifi) {
        // The services the main screen starts and binds, as the system would create them.
        Robolectric.setupService(DownLoadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TransferService.class),
                Robolectric.setupService(TransferService.class).onBind(null));
        if (!wifi) {
            // Without Wi-Fi the screen looks for the box remotely 2 s after it is created, on a
            // timer. A first screen with no device list, opened and closed here, keeps the slow
            // first start of this test run out of those 2 s.
            DeviceInfos list = GlobalApplication.deviceInfos;
            GlobalApplication.deviceInfos = null;
            network(true);
            Robolectric.buildActivity(MainActivity.class, MainActivity.newIntent(app, ConnectType.Init)).setup().pause().stop().destroy();
            GlobalApplication.deviceInfos = list;
        }
        network(wifi);
        main = Robolectric.buildActivity(MainActivity.class, MainActivity.newIntent(app, ConnectType.Init)).setup();
        return main.get();
    }

    private void network(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    private MainActivity connectOnLan() throws Exception {
        loadDeviceList();
        MainActivity activity = startMain(true);
        StandIns.waitFor("the LAN connection", 20, () -> GlobalApplication.connectType == ConnectType.Init
                && GlobalApplication.mCurrentConnectDevice != null);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static UDiskTextViewDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof UDiskTextViewDialog ? (UDiskTextViewDialog) dialog : null;
    }

    /** The state after a LAN connection to the box: the cloud's record of it, at the box's address. */
    private IBigDeviceDetail connected() throws Exception {
        loadDeviceList();
        IBigDeviceDetail box = GlobalApplication.deviceInfos.getData().get(0);
        box.setDeviceIp("127.0.0.1");
        GlobalApplication.mCurrentConnectDevice = box;
        GlobalApplication.connectType = ConnectType.Init;
        return box;
    }

    /** Restarts the box with the given state (its other settings take their defaults). */
    private void restartBox(String state) throws Exception {
        File file = new File(disk.getParentFile(), "device-state.json");
        Files.write(file.toPath(), state.getBytes(StandardCharsets.UTF_8));
        // the box's ports stay taken a moment after it stops, until its listening threads have ended
        for (int tries = 0; ; tries++) {
            try {
                DeviceStandIn.start(disk, StandIns.SERIAL, 80, file);
                return;
            } catch (BindException e) {
                if (tries == 50) throw e;
                Thread.sleep(100);
            }
        }
    }

    private String boxState() throws Exception {
        return new String(Files.readAllBytes(new File(disk.getParentFile(), "device-state.json").toPath()), StandardCharsets.UTF_8);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    /** Taps a view and lets the main thread run: ButterKnife clicks take no second tap before that. */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** On Wi-Fi the main screen finds the box, checks it is the user's, shows its card and its network state. */
    @Test
    public void mainScreenFindsTheBoxOnTheLanAndShowsItsCard() throws Exception {
        MainActivity activity = connectOnLan();
        assertEquals(View.GONE, activity.findViewById(R.id.searching).getVisibility());
        assertEquals("127.0.0.1", GlobalApplication.mCurrentConnectDevice.getDeviceIp());
        StandIns.waitFor("the box's details", 10, () -> GlobalApplication.deviceMoreDetailMsg != null);
        assertEquals("UDisk-CCDD", text(activity, R.id.deviceName));
        assertEquals(activity.getString(R.string.Connected), text(activity, R.id.connectionStatus));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.escImg).getVisibility());
        // the card's figures from the check: KB counts
        assertTrue(Long.parseLong(GlobalApplication.mCurrentConnectDevice.getCapacity()) > 0);
        String total = GlobalApplication.deviceMoreDetailMsg.getCapacity();
        assertTrue(text(activity, R.id.capacityAll), text(activity, R.id.capacityAll).contains(total.substring(0, total.length() - 2)));
        // the box has no router yet (Wi-Fi status 0): the app offers to connect it to the internet
        StandIns.waitFor("the no-internet tip", 10, () -> ShadowDialog.getLatestDialog() instanceof MsgWidthCheckBoxDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        assertEquals(UDiskWiFiInternetSettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Rules: the legality check drops a box bound to another user from the list, and passes none that does not answer. */
    @Test
    public void legalityCheckRefusesAnotherUsersBoxAndASilentOne() throws Exception {
        restartBox("{\"users\":[\"2\"]}");
        loadDeviceList();
        assertEquals(0, checkLegality().size());
        assertTrue(GlobalApplication.deviceInfos.getData().isEmpty());

        loadDeviceList();
        // the list the check would drop the box from (a later reload may replace the global one)
        List<IBigDeviceDetail> listed = GlobalApplication.deviceInfos.getData();
        DeviceStandIn.stop();
        assertEquals(0, checkLegality().size());
        assertEquals(1, listed.size());
    }

    /** The check of the boxes discovery found, as the main screen hands them over. */
    private List<IBigDeviceDetail> checkLegality() throws Exception {
        IBigDeviceDetail seen = new IBigDeviceDetail();
        seen.setSerial(StandIns.SERIAL);
        seen.setDeviceIp("127.0.0.1");
        Checked checked = new Checked();
        EventBus.getDefault().register(checked);
        try {
            CheckDeviceLegalityPresenter.checkDeviceLegality(GetDevicesByMacPresenter.getDevicesByMac(Collections.singletonList(seen)), false);
            StandIns.waitFor("the check", 10, () -> checked.result != null);
        } finally {
            EventBus.getDefault().unregister(checked);
        }
        return checked.result;
    }

    /** Hears the check's result as the main screen does (EventBus calls only public classes' methods). */
    public static class Checked {
        List<IBigDeviceDetail> result;

        @Subscribe
        public void onChecked(CheckDeviceLegalityEventBus event) {
            result = event.getmList();
        }
    }

    /** Eject asks first, then the box lets the disk go; a user the box does not know is refused. */
    @Test
    public void ejectingTheDiskDisconnectsIt() throws Exception {
        MainActivity activity = connectOnLan();
        LoginManger.saveUserID("2");
        activity.findViewById(R.id.escImg).performClick();
        latestDialog().findViewById(R.id.dialog_right_btn).performClick();
        StandIns.waitFor("the refusal", 10, () -> "退出失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(StandIns.SERIAL, GlobalApplication.mCurrentConnectDevice.getSerial());

        LoginManger.saveUserID("1");
        activity.findViewById(R.id.escImg).performClick();
        latestDialog().findViewById(R.id.dialog_right_btn).performClick();
        StandIns.waitFor("the eject", 10, () -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(GlobalApplication.mCurrentConnectDevice);
        assertEquals(View.GONE, activity.findViewById(R.id.deviceLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noDeviceLinear).getVisibility());
    }

    /** After Wi-Fi drops the card shows disconnected; tapping the status scans again and reconnects. */
    @Test
    public void tappingTheStatusAfterAWifiDropReconnects() throws Exception {
        MainActivity activity = connectOnLan();
        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, down));
        StandIns.waitFor("the drop", 5, () -> GlobalApplication.mCurrentConnectDevice == null);
        assertEquals(activity.getString(R.string.dis_connected), text(activity, R.id.connectionStatus));

        activity.findViewById(R.id.connectionStatus).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searching).getVisibility());
        StandIns.waitFor("the reconnection", 20, () -> GlobalApplication.mCurrentConnectDevice != null);
        assertEquals(ConnectType.Init, GlobalApplication.connectType);
        assertEquals(activity.getString(R.string.Connected), text(activity, R.id.connectionStatus));
    }

    /** When the box goes away the keep-alive fails, the home card shows it disconnected and the keep-alive stops. */
    @Test
    public void homeCardNoticesALostBox() throws Exception {
        MainActivity activity = connectOnLan();
        // the keep-alive service the main screen started, as the system creates it
        ServiceController<KeepAliveService> keepAlive = Robolectric.buildService(KeepAliveService.class).create();
        try {
            DeviceStandIn.stop();
            StandIns.waitFor("the disconnect", 10, () -> activity.getString(R.string.dis_connected).equals(text(activity, R.id.connectionStatus)));
            assertNull(GlobalApplication.mCurrentConnectDevice);
            assertEquals(ConnectType.unLine, GlobalApplication.connectType);
            // and stops the keep-alive, which then sends nothing more for the box it has let go
            List<String> stopped = new ArrayList<>();
            for (Intent service; (service = shadowOf(app).getNextStoppedService()) != null; ) {
                stopped.add(service.getComponent().getClassName());
            }
            assertTrue(stopped.toString(), stopped.contains(KeepAliveService.class.getName()));
        } finally {
            keepAlive.destroy();
        }
    }

    /** On mobile data the main screen reaches the box through its remote address. */
    @Test
    public void mainScreenReachesTheBoxRemotelyWithoutWifi() throws Exception {
        loadDeviceList();
        MainActivity activity = startMain(false);
        StandIns.waitFor("the remote connection", 10, () -> GlobalApplication.mCurrentConnectDevice != null);
        assertEquals(ConnectType.outLane, GlobalApplication.connectType);
        assertEquals(activity.getString(R.string.out_connect_status), text(activity, R.id.connectionStatus));
        assertEquals(View.GONE, activity.findViewById(R.id.escImg).getVisibility());
        // the card's figures from the cloud's record: KB counts
        assertTrue(Long.parseLong(GlobalApplication.mCurrentConnectDevice.getFreeSpace()) > 0);
        StandIns.waitFor("the box's details", 10, () -> GlobalApplication.deviceMoreDetailMsg != null);
        assertEquals("online", GlobalApplication.deviceMoreDetailMsg.getStatus());
    }

    /** A box that has just joined a router, as the Wi-Fi screen leaves it, pulsed 5 s ago: it is not reported as failed. */
    @Test
    public void boxBackAfterJoiningARouterIsNotReportedAsFailed() throws Exception {
        // The device list from while the box restarted: it has no pulse.
        DeviceStandIn.stop();
        loadDeviceList();
        DeviceInfos stale = GlobalApplication.deviceInfos;
        StandIns.startCloud("--set", "device." + StandIns.SERIAL + ".owner=1", "--set", "token." + TOKEN + "=1 " + LATER,
                "--set", "device." + StandIns.SERIAL + ".lastPulse=" + (System.currentTimeMillis() - 5000));
        GlobalApplication.currentMatchWifiDevMac = StandIns.SERIAL;
        startMain(false);
        EventBus.getDefault().post(new BaseEvent("", EventType.IS_MATCH_WIFI));
        StandIns.waitFor("the refreshed device list", 10, () -> GlobalApplication.deviceInfos != stale);
        UDiskTextViewDialog shown = latestDialog();
        assertFalse(shown != null && shown.isShowing() && shown.getContent().startsWith("配置互联网失败"));
    }

    /** Rules: a "DM" box gets the firmware tip, and a used-up free remote plan cuts the remote connection. */
    @Test
    public void remoteConnectionRulesRefuseOldFirmwareAndUsedUpFreeTraffic() throws Exception {
        restartBox("{\"model\":\"DM\"}");
        loadDeviceList();
        startMain(false);
        StandIns.waitFor("the firmware tip", 10, () -> latestDialog() != null
                && latestDialog().getContent().startsWith("固件版本与软件版本不匹配"));
        assertEquals(ConnectType.unLine, GlobalApplication.connectType);

        restartBox("{}");
        StandIns.startCloud("--set", "device." + StandIns.SERIAL + ".owner=1", "--set", "token." + TOKEN + "=1 " + LATER,
                "--set", "device." + StandIns.SERIAL + ".usedflow=1073741824");
        main.pause().resume();
        StandIns.waitFor("the traffic tip", 10, () -> latestDialog().getContent().startsWith("每月1GB免费远程流量已用完"));
        assertNull(GlobalApplication.mCurrentConnectDevice);
        assertEquals(ConnectType.unLine, GlobalApplication.connectType);
    }

    /** At first start with no box reachable, the tip's confirm button opens the phone's Wi-Fi settings. */
    @Test
    public void firstStartWithoutTheBoxOffersTheWifiSettings() throws Exception {
        DeviceStandIn.stop();
        loadDeviceList();
        startMain(false);
        StandIns.waitFor("the not-connected tip", 10, () -> latestDialog() != null && "您的硬盘未连接".equals(latestDialog().getContent()));
        latestDialog().findViewById(R.id.dialog_right_btn).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted().getAction());
    }

    /** A scanned box ID is bound in the cloud, and the running home of an account without a box connects to it. */
    @Test
    public void bindingAScannedBoxConnectsTheRunningHome() throws Exception {
        StandIns.startCloud("--set", "token." + TOKEN + "=1 " + LATER);
        loadDeviceList();
        MainActivity home = startMain(true);
        BindDeviceByMacActivity bind = open(BindDeviceByMacActivity.class,
                BindDeviceByMacActivity.newIntent(app, StandIns.SERIAL, true));
        bind.findViewById(R.id.bindDeviceBtn).performClick();
        StandIns.waitFor("the bind", 10, bind::isFinishing);
        Intent bound = nextStarted();
        assertEquals(MainActivity.class.getName(), bound.getComponent().getClassName());
        assertEquals(StandIns.SERIAL, GlobalApplication.getCurrentBindMac());
        // as the system does: the running singleTask home gets the intent
        main.pause().newIntent(bound).resume();
        StandIns.waitFor("the LAN connection", 20, () -> GlobalApplication.mCurrentConnectDevice != null
                && home.getString(R.string.Connected).equals(text(home, R.id.connectionStatus)));
        assertEquals(StandIns.SERIAL, GlobalApplication.mCurrentConnectDevice.getSerial());
        assertEquals("127.0.0.1", GlobalApplication.mCurrentConnectDevice.getDeviceIp());
    }

    /** Rules: a bad typed ID, a box bound already, an unknown box and an expired sign-in each get their answer. */
    @Test
    public void bindingRefusalsAreExplained() throws Exception {
        BindDeviceByMacActivity typed = open(BindDeviceByMacActivity.class, BindDeviceByMacActivity.newIntent(app, "", false));
        ((EditText) typed.findViewById(R.id.inputMacEdit)).setText("A12345");
        typed.findViewById(R.id.bindDeviceBtn).performClick();
        assertEquals(typed.getString(R.string.please_input_incorrent_ibig_id), ShadowToast.getTextOfLatestToast());

        assertEquals(typed.getString(R.string.bind_success_tip), bindError(StandIns.SERIAL));
        assertEquals(typed.getString(R.string.ibig_id_non_existent), bindError("SN00FFFFFFFF"));
        LoginManger.saveUserToken("expired");
        assertEquals(typed.getString(R.string.login_error), bindError(StandIns.SERIAL));
    }

    private String bindError(String scanned) throws Exception {
        BindDeviceByMacActivity bind = open(BindDeviceByMacActivity.class, BindDeviceByMacActivity.newIntent(app, scanned, true));
        Dialog before = ShadowDialog.getLatestDialog();
        bind.findViewById(R.id.bindDeviceBtn).performClick();
        StandIns.waitFor("the refusal", 10, () -> latestDialog() != null && latestDialog() != before
                && latestDialog().getContent() != null);
        return latestDialog().getContent();
    }

    /** From the list of the user's boxes, switching finds the box on the LAN and opens the main screen on it. */
    @Test
    public void switchingToABoxFromTheListConnectsToIt() throws Exception {
        loadDeviceList();
        UDiskEntryActivity list = open(UDiskEntryActivity.class, new Intent(app, UDiskEntryActivity.class));
        assertEquals(list.getString(R.string.current_no_device_connect), text(list, R.id.currentDeviceName));
        RecyclerView rows = list.findViewById(R.id.otherDeviceRecycle);
        rows.getChildAt(0).findViewById(R.id.switchDeviceTxt).performClick();
        StandIns.waitFor("the switch offer", 20, () -> latestDialog() != null
                && list.getString(R.string.switch_to_same_line).equals(latestDialog().getContent()));
        latestDialog().findViewById(R.id.dialog_right_btn).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("127.0.0.1", GlobalApplication.mCurrentConnectDevice.getDeviceIp());
        assertEquals(ConnectType.Init, GlobalApplication.connectType);
    }

    /** Switching to a second box, reachable only remotely, hands it to the running main screen, which keeps it. */
    @Test
    public void switchingToASecondBoxKeepsIt() throws Exception {
        String other = "SN00AABBEEFF";
        StandIns.startCloud("--device-serial", other, "--set", "device." + StandIns.SERIAL + ".owner=1",
                "--set", "device." + other + ".owner=1", "--set", "device." + other + ".lastPulse=" + System.currentTimeMillis(),
                "--set", "token." + TOKEN + "=1 " + LATER);
        MainActivity activity = connectOnLan();
        UDiskEntryActivity list = open(UDiskEntryActivity.class, new Intent(app, UDiskEntryActivity.class));
        RecyclerView rows = list.findViewById(R.id.otherDeviceRecycle);
        rows.getChildAt(0).findViewById(R.id.switchDeviceTxt).performClick();
        StandIns.waitFor("the remote switch offer", 20, () -> latestDialog() != null
                && list.getString(R.string.switch_to_out_line).equals(latestDialog().getContent()));
        latestDialog().findViewById(R.id.dialog_right_btn).performClick();
        // as the system does: a running singleTask screen gets the intent, any other is created anew
        Intent switched = nextStarted();
        if (app.getPackageManager().getActivityInfo(switched.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            main.pause().newIntent(switched).resume();
        } else {
            opened.add(Robolectric.buildActivity(MainActivity.class, switched).setup());
        }
        long settled = System.currentTimeMillis() + 5000;
        StandIns.waitFor("5 s on the second box", 10, () -> System.currentTimeMillis() > settled);
        assertEquals(other, GlobalApplication.mCurrentConnectDevice.getSerial());
        assertEquals(ConnectType.outLane, GlobalApplication.connectType);
        assertEquals(activity.getString(R.string.out_connect_status), text(activity, R.id.connectionStatus));
    }

    /** The disk detail shows storage by type and the free plan; renewing opens the plan page with the user's token, and leaving it unpaid keeps the plan. */
    @Test
    public void diskDetailShowsStorageAndPlanAndOpensThePurchasePage() throws Exception {
        Files.write(new File(disk, "photo.jpg").toPath(), new byte[2048]);
        IBigDeviceDetail box = connected();
        UdiskDetailActivity detail = open(UdiskDetailActivity.class, UdiskDetailActivity.newIntent(app, box));
        StandIns.waitFor("the storage", 10, () -> text(detail, R.id.pictureSizeTxt).endsWith("2.00KB"));
        StandIns.waitFor("the plan", 10, () -> "Free".equals(text(detail, R.id.oraysnTypeTxt)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.renewTxt).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.updateTxt).getVisibility());

        detail.findViewById(R.id.renewTxt).performClick();
        BuyRemoteFlowActivity plans = open(BuyRemoteFlowActivity.class, nextStarted());
        plans.findViewById(R.id.updateTopTxt).performClick();
        RenewActivity renew = open(RenewActivity.class, nextStarted());
        WebView page = renew.findViewById(R.id.webview);
        assertEquals("https://api.storage-vendor.example/v2/oray/buy/" + StandIns.SERIAL + "/2104/1", shadowOf(page).getLastLoadedUrl());
        assertEquals(TOKEN, shadowOf(page).getLastAdditionalHttpHeaders().get("token"));

        // left unpaid: the plan page shows the free plan still, with its offer to upgrade
        String upgrade = text(plans, R.id.updateTopTxt);
        detail.findViewById(R.id.renewTxt).performClick();
        assertEquals(upgrade, text(open(BuyRemoteFlowActivity.class, nextStarted()), R.id.updateTopTxt));
    }

    /** The network page shows the phone's Wi-Fi, the box's name, firmware and network, and checks the firmware. */
    @Test
    public void networkStatusPageShowsTheBoxAndChecksFirmware() throws Exception {
        network(true);
        connected();
        CurrentDiskDetailActivity page = open(CurrentDiskDetailActivity.class, new Intent(app, CurrentDiskDetailActivity.class));
        StandIns.waitFor("the box's details", 10, () -> StandIns.SERIAL.equals(text(page, R.id.myDiskNameTxt)));
        assertEquals("IBSL-1.0.0", text(page, R.id.fwOsVersionTxt));
        assertEquals(page.getString(R.string.dis_connected), text(page, R.id.udiskConnectWifiNameTxt));
        tap(page.findViewById(R.id.checkOsUpdateTxt));
        StandIns.waitFor("the firmware answer", 10, () -> "当前已是最新固件版本".equals(ShadowToast.getTextOfLatestToast()));
        tap(page.findViewById(R.id.editUdiskConnectWifiImg));
        assertEquals(UDiskWiFiInternetSettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Unbinding over the LAN makes the box forget the user, then the cloud and the app forget the box. */
    @Test
    public void unbindingTheBoxForgetsIt() throws Exception {
        restartBox("{\"users\":[\"1\"]}");
        connected();
        Robolectric.setupService(DownLoadService.class);
        UdiskSettingActivity settings = open(UdiskSettingActivity.class, new Intent(app, UdiskSettingActivity.class));
        settings.findViewById(R.id.unBindDeviceTxt).performClick();
        latestDialog().findViewById(R.id.dialog_right_btn).performClick();
        StandIns.waitFor("the unbind", 10, settings::isFinishing);
        assertEquals(settings.getString(R.string.un_bind_success), ShadowToast.getTextOfLatestToast());
        assertNull(GlobalApplication.mCurrentConnectDevice);
        assertTrue(GlobalApplication.deviceInfos.getData().isEmpty());
        assertTrue(boxState(), boxState().replace(" ", "").contains("\"users\":[]"));
        // the cloud no longer lists it for the user
        loadDeviceList();
        assertTrue(GlobalApplication.deviceInfos.getData().isEmpty());
    }

    /** Rules: unbinding is refused remotely, and fails when the box does not know the user. */
    @Test
    public void unbindingRefusals() throws Exception {
        connected();
        Robolectric.setupService(DownLoadService.class);
        GlobalApplication.connectType = ConnectType.outLane;
        UdiskSettingActivity settings = open(UdiskSettingActivity.class, new Intent(app, UdiskSettingActivity.class));
        settings.findViewById(R.id.unBindDeviceTxt).performClick();
        assertEquals(settings.getString(R.string.un_bind_device_tip), ShadowToast.getTextOfLatestToast());

        GlobalApplication.connectType = ConnectType.Init;
        settings.findViewById(R.id.unBindDeviceTxt).performClick();
        latestDialog().findViewById(R.id.dialog_right_btn).performClick();
        StandIns.waitFor("the failure", 10, () -> "解除绑定失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(StandIns.SERIAL, GlobalApplication.mCurrentConnectDevice.getSerial());
    }
}
