package com.quarolor.quarolor.matchwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aboutme.activity.ResetWifiPwdActivity;
import com.quarolor.quarolor.aboutme.activity.UDiskWiFiSSIDSettingsActivity;
import com.quarolor.quarolor.aiconnect.view.WaitRestartDialog;
import com.quarolor.quarolor.matchwifi.activity.UDiskWiFiInternetSettingsActivity;
import com.quarolor.quarolor.matchwifi.bean.WifiListBean;
import com.quarolor.quarolor.matchwifi.view.EditTextButtonView;
import com.quarolor.testing.StandIns;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.utils.bean.IBigDeviceDetail;

import java.io.File;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import device.DeviceStandIn;

/**
 * The box's Wi-Fi jobs: joining a router, renaming its own hotspot, clearing the hotspot
 * password remotely, through the app's screens against the box and cloud stand-ins. (Opening
 * the phone's Wi-Fi settings from the main screen's tip is in DeviceJobsTest with the main screen.)
 */
@RunWith(RobolectricTestRunner.class)
public class WifiJobsTest {
    private static final String TOKEN = "wifi-test-token";
    private static final long LATER = 4102444800000L;
    /** A router the box sees, with its password; "Cafe" is open. */
    private static final String NETWORKS = "{\"wifi\":{\"list\":["
            + "{\"ssid\":\"Home\",\"mac\":\"aa:bb:cc:dd:ee:01\",\"rssi\":-40,\"encrypt\":\"WPA2\",\"tkip_aes\":\"aes\",\"password\":\"homepass1\"},"
            + "{\"ssid\":\"Cafe\",\"mac\":\"aa:bb:cc:dd:ee:02\",\"rssi\":-70,\"encrypt\":\"NONE\",\"tkip_aes\":\"\"}]";
    private final Application app = RuntimeEnvironment.getApplication();
    private File disk;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        disk = StandIns.startDevice();
        StandIns.connectToDevice(TOKEN, "1");
    }

    @After
    public void tearDown() {
        // closed, so that no screen stays registered for the events or the box of the next test
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        StandIns.stopAll();
        GlobalApplication.mCurrentConnectDevice = null;
        GlobalApplication.deviceInfos = null;
        GlobalApplication.currentMatchWifiDevMac = null;
        GlobalApplication.connectType = ConnectType.Init;
    }

    /** Restarts the box with the given state (its other settings take their defaults). */
    private void restartBox(String state) throws Exception {
        Files.write(stateFile().toPath(), state.getBytes(StandardCharsets.UTF_8));
        // the box's ports stay taken a moment after it stops, until its listening threads have ended
        for (int tries = 0; ; tries++) {
            try {
                DeviceStandIn.start(disk, StandIns.SERIAL, 80, stateFile());
                return;
            } catch (BindException e) {
                if (tries == 50) throw e;
                Thread.sleep(100);
            }
        }
    }

    private File stateFile() {
        return new File(disk.getParentFile(), "device-state.json");
    }

    private String boxState() throws Exception {
        return new String(Files.readAllBytes(stateFile().toPath()), StandardCharsets.UTF_8).replace(" ", "");
    }

    private static void typeInto(Dialog dialog, int field, String text) {
        ((EditTextButtonView) dialog.findViewById(field)).getEditTextView().setText(text);
    }

    private <T extends Activity> T open(Class<T> type) {
        ActivityController<T> screen = Robolectric.buildActivity(type, new Intent(app, type)).setup();
        opened.add(screen);
        return screen.get();
    }

    /** Taps a view and lets the main thread run: the screen's ButterKnife clicks take no second tap before that. */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private UDiskWiFiInternetSettingsActivity openNetworks() throws Exception {
        UDiskWiFiInternetSettingsActivity screen = open(UDiskWiFiInternetSettingsActivity.class);
        ListView list = screen.findViewById(R.id.lvWiFiList);
        StandIns.waitFor("the networks", 15, () -> list.getAdapter().getCount() == 2);
        return screen;
    }

    /** The box lists the networks it sees and joins one with its password, then restarts. */
    @Test
    public void boxJoinsARouterWithItsPassword() throws Exception {
        restartBox(NETWORKS + "}}");
        UDiskWiFiInternetSettingsActivity screen = openNetworks();
        shadowOf((ListView) screen.findViewById(R.id.lvWiFiList)).performItemClick(0);
        Dialog password = ShadowDialog.getLatestDialog();
        typeInto(password, R.id.etbv_dialog_password, "homepass1");
        password.findViewById(R.id.dialog_ok_two).performClick();
        StandIns.waitFor("the restart wait", 10, () -> ShadowDialog.getLatestDialog() instanceof WaitRestartDialog);
        assertEquals(StandIns.SERIAL, GlobalApplication.currentMatchWifiDevMac);
        assertTrue(boxState(), boxState().contains("\"wan_ssid\":\"Home\""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(52));
        assertTrue(screen.isFinishing());
    }

    /** Rules: a wrong password is refused and the list reloads; forgetting a saved network leaves the screen. */
    @Test
    public void wrongPasswordIsRefusedAndASavedNetworkCanBeForgotten() throws Exception {
        restartBox(NETWORKS + ",\"saved\":{\"Cafe\":\"\"}}}");
        UDiskWiFiInternetSettingsActivity screen = openNetworks();
        shadowOf((ListView) screen.findViewById(R.id.lvWiFiList)).performItemClick(0);
        Dialog password = ShadowDialog.getLatestDialog();
        typeInto(password, R.id.etbv_dialog_password, "guess1234");
        password.findViewById(R.id.dialog_ok_two).performClick();
        StandIns.waitFor("the refusal", 10, () -> "操作失败，请重试!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(boxState(), boxState().contains("\"wan_ssid\":\"\""));

        ListView list = screen.findViewById(R.id.lvWiFiList);
        StandIns.waitFor("the reloaded networks", 15, () -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        StandIns.waitFor("the forget", 10, screen::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(boxState(), boxState().contains("\"saved\":{}"));
    }

    /** Rules: a network the box sees several times is listed once, with its strongest signal. */
    @Test
    public void networkSeenSeveralTimesIsListedOnceWithItsStrongestSignal() throws Exception {
        String cafe = "{\"ssid\":\"Cafe\",\"mac\":\"aa:bb:cc:dd:ee:0%d\",\"rssi\":%d,\"encrypt\":\"NONE\",\"tkip_aes\":\"\"}";
        restartBox("{\"wifi\":{\"list\":["
                + "{\"ssid\":\"Home\",\"mac\":\"aa:bb:cc:dd:ee:01\",\"rssi\":-40,\"encrypt\":\"WPA2\",\"tkip_aes\":\"aes\"},"
                + String.format(cafe, 2, -80) + "," + String.format(cafe, 3, -60) + "," + String.format(cafe, 4, -50) + "]}}");
        ListView list = openNetworks().findViewById(R.id.lvWiFiList);
        WifiListBean.DataBean.ListBean row = (WifiListBean.DataBean.ListBean) list.getAdapter().getItem(1);
        assertEquals("Cafe", row.getSsid());
        assertEquals(-50, row.getRssi());
    }

    /** The connections' threads running now, by name. */
    private static Set<String> connectionThreads() {
        Set<String> names = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("NioProcessor")) names.add(thread.getName());
        }
        return names;
    }

    /** The box's hotspot shows its name, takes a new name and password, and the screen closes after the restart wait, closing its connection. */
    @Test
    public void hotspotGetsANewNameAndPassword() throws Exception {
        Set<String> before = connectionThreads();
        ActivityController<UDiskWiFiSSIDSettingsActivity> controller = Robolectric.buildActivity(UDiskWiFiSSIDSettingsActivity.class,
                new Intent(app, UDiskWiFiSSIDSettingsActivity.class)).setup();
        UDiskWiFiSSIDSettingsActivity screen = controller.get();
        EditTextButtonView name = screen.findViewById(R.id.etbv_edittext);
        StandIns.waitFor("the hotspot name", 10, () -> "UDisk-CCDD".equals(name.getContentText()));
        name.setContentText("MyBox");
        ((EditTextButtonView) screen.findViewById(R.id.etbv_password)).setContentText("password1");
        tap(screen.findViewById(R.id.setting_title_save_button));
        StandIns.waitFor("the restart wait", 10, () -> ShadowDialog.getLatestDialog() instanceof WaitRestartDialog);
        assertTrue(boxState(), boxState().contains("\"ap\":{\"ssid\":\"MyBox\",\"password\":\"password1\""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(22));
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        StandIns.waitFor("the connection to close", 10, () -> before.containsAll(connectionThreads()));
    }

    /** Rules: a name with a quote and a password under 8 characters are refused before anything is sent. */
    @Test
    public void hotspotRefusesBadNamesAndShortPasswords() throws Exception {
        UDiskWiFiSSIDSettingsActivity screen = open(UDiskWiFiSSIDSettingsActivity.class);
        EditTextButtonView name = screen.findViewById(R.id.etbv_edittext);
        EditTextButtonView password = screen.findViewById(R.id.etbv_password);
        TextView warning = screen.findViewById(R.id.tv_errornote);
        StandIns.waitFor("the hotspot name", 10, () -> "UDisk-CCDD".equals(name.getContentText()));
        name.setContentText("My\"Box");
        tap(screen.findViewById(R.id.setting_title_save_button));
        assertEquals("密码包含非法字符", warning.getText().toString());
        name.setContentText("MyBox");
        password.setContentText("short");
        tap(screen.findViewById(R.id.setting_title_save_button));
        assertEquals("密码必须至少为8个字符", warning.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_errornote).getVisibility());
        assertTrue(boxState(), boxState().contains("\"ssid\":\"UDisk-CCDD\""));
    }

    /** Remotely, clearing the hotspot password is asked of the cloud, which reaches the box. */
    @Test
    public void hotspotPasswordIsClearedRemotely() throws Exception {
        StandIns.startCloud("--set", "device." + StandIns.SERIAL + ".owner=1", "--set", "token." + TOKEN + "=1 " + LATER);
        ResetWifiPwdActivity screen = remotely();
        assertEquals(screen.getString(R.string.reset_wifi_pwd_sussess), reset(screen));
    }

    /** Rules: an unreachable box and a box of someone else get their own answers. */
    @Test
    public void hotspotResetAnswersForAnOfflineOrForeignBox() throws Exception {
        StandIns.startCloud("--set", "device." + StandIns.SERIAL + ".owner=1", "--set", "token." + TOKEN + "=1 " + LATER);
        ResetWifiPwdActivity screen = remotely();
        DeviceStandIn.stop();
        assertEquals(screen.getString(R.string.success_but_un_line), reset(screen));
        StandIns.startCloud("--set", "device." + StandIns.SERIAL + ".owner=2", "--set", "token." + TOKEN + "=1 " + LATER);
        assertEquals("网络异常，请稍后再试", reset(screen));
    }

    /** The reset screen as the settings open it when the box is reached remotely. */
    private ResetWifiPwdActivity remotely() {
        IBigDeviceDetail box = GlobalApplication.mCurrentConnectDevice;
        box.setRouterMac("aa:bb:cc:dd:ee:01");
        GlobalApplication.connectType = ConnectType.outLane;
        return open(ResetWifiPwdActivity.class);
    }

    private static String reset(ResetWifiPwdActivity screen) throws Exception {
        ShadowToast.reset();
        screen.findViewById(R.id.resetWifiPwdLinear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIns.waitFor("the answer", 10, () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
