/*
 * Exercises the settings, about, feedback and notice screens under Robolectric against services
 * started through StandIns and DeviceStandIn. Tests open screens with the open and openFrom
 * helpers, which record every ActivityController in opened so tearDown can close it. Taps go
 * through click, which runs pending main-looper work at once. Screen changes are followed through
 * the intents the shadows record, and asynchronous results are awaited with StandIns.waitFor on a
 * view state, a dialog or the latest toast. tearDown also resets the GlobalApplication statics and
 * LoginManger values the tests change, so no test sees another's login or connection.
 */
package com.quarolor.quarolor.aboutme;

import static com.quarolor.testing.StandIns.SERIAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aboutme.activity.AboutUsActivity;
import com.quarolor.quarolor.aboutme.activity.SambaPwdSettingActivity;
import com.quarolor.quarolor.aboutme.activity.SettingActivity;
import com.quarolor.quarolor.aboutme.activity.Suggestactivity;
import com.quarolor.quarolor.aboutme.activity.UDiskEntryActivity;
import com.quarolor.quarolor.aboutme.activity.UDiskWiFiSSIDSettingsActivity;
import com.quarolor.quarolor.aboutme.activity.UdiskSettingActivity;
import com.quarolor.quarolor.main.fragment.MyFragment;
import com.quarolor.quarolor.secure.widget.ToggleButton;
import com.quarolor.quarolor.tipmsg.TipMsgDetailActivity;
import com.quarolor.quarolor.tipmsg.TipMsgListActivity;
import com.quarolor.testing.StandIns;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.basedialog.UDiskTextViewDialog;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.utils.utils.LoginManger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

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
 * The settings, about, feedback and notice jobs: the disk settings hub with Samba sharing and its
 * password (against the box stand-in), the app settings hub, cache, hotline, update check, about,
 * feedback and notices (against the cloud stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /** A login the cloud holds for user 1, the one StandIns adds. */
    private static final String TOKEN = "settings-token";
    /**
     * The Robolectric application that every helper uses to build intents and read resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of every activity a test opened, handed to StandIns.closeAll after each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Path for the cloud's state: startCloudSignedIn passes it as --state, and cloud() reads it
     * back.
     */
    private File cloudState;

    @Before
    public void setUp() throws Exception {
        // createTempFile reserves a unique name and the delete removes the file, leaving a path
        // that does not exist yet for the cloud to write.
        cloudState = File.createTempFile("cloud", ".properties");
        cloudState.delete();
    }

    @After
    public void tearDown() {
        // Controllers are closed before the services stop. The statics and stored login values are
        // then reset, because otherwise they outlive the test.
        StandIns.closeAll(opened);
        StandIns.stopAll();
        GlobalApplication.activitys.clear();
        GlobalApplication.deviceInfos = null;
        GlobalApplication.mCurrentConnectDevice = null;
        GlobalApplication.connectType = ConnectType.Init;
        LoginManger.saveUserToken("");
        LoginManger.saveUserID("");
        LoginManger.saveUserPhone("");
        LoginManger.setTipMsg("");
        LoginManger.setIsShowUdiskNetWorkTip(true);
        cloudState.delete();
    }

    // ---- P. Settings

    @Test
    public void diskSettingsShowTheBoxFaceAndSambaStateAndOpenItsWifiScreen() throws Exception {
        // The box's state file turns face on and Samba on with a name and password. The hub should
        // show this as a visible Samba password row, a checked face switch and a checked sharing
        // toggle.
        startDevice("{\"isface\":1,\"samba\":{\"on\":true,\"name\":\"quarolor\",\"pwd\":\"abc123\"}}");
        // The path is Me tab, then disk entry, then disk settings hub, and openFrom checks each
        // hop against the expected class.
        UDiskEntryActivity disks = openFrom(hostMyFragment().get(), R.id.myDiskLinear, UDiskEntryActivity.class);
        UdiskSettingActivity hub = openFrom(disks, R.id.deviceWifiSettingLinear, UdiskSettingActivity.class);
        StandIns.waitFor("the Samba state", 20, () -> hub.findViewById(R.id.samba_pwd_change).getVisibility() == View.VISIBLE);
        StandIns.waitFor("the face state", 20, () -> toggle(hub, R.id.switchNet).isChecked());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.pictureFacegLinear).getVisibility());
        assertTrue(toggle(hub, R.id.toggle_setting_content).isChecked());

        click(hub, R.id.deviceWifiSettingLinear);
        // Only the intent the Wi-Fi row starts is checked, not the screen itself.
        assertEquals(UDiskWiFiSSIDSettingsActivity.class.getName(), started(hub).getComponent().getClassName());

        // The box does not answer: the face row, whose state is unknown, is hidden.
        DeviceStandIn.stop();
        // A new hub is opened so that its first request is made with the box already stopped.
        UdiskSettingActivity offline = open(UdiskSettingActivity.class, new Intent(app, UdiskSettingActivity.class));
        waitForToast("网络出现错误，请稍后再试...");
        assertEquals(View.GONE, offline.findViewById(R.id.pictureFacegLinear).getVisibility());
    }

    @Test
    public void sambaSwitchStopsAndStartsSharingAndFallsBackWhenTheBoxIsGone() throws Exception {
        // Samba starts on with an empty name and password; the password row appears once the hub
        // has read this state.
        startDevice("{\"samba\":{\"on\":true,\"name\":\"\",\"pwd\":\"\"}}");
        UdiskSettingActivity hub = open(UdiskSettingActivity.class, new Intent(app, UdiskSettingActivity.class));
        View pwdRow = hub.findViewById(R.id.samba_pwd_change);
        StandIns.waitFor("the Samba state", 20, () -> pwdRow.getVisibility() == View.VISIBLE);

        // Each tap sends the new sharing state to the box, and the toast and the row's visibility
        // follow its reply: off first, then on again.
        click(hub, R.id.toggle_setting_content);
        waitForToast(app.getString(R.string.samba_close_success));
        StandIns.waitFor("the password row to go", 20, () -> pwdRow.getVisibility() == View.GONE);

        click(hub, R.id.toggle_setting_content);
        waitForToast(app.getString(R.string.samba_open_success));
        StandIns.waitFor("the password row", 20, () -> pwdRow.getVisibility() == View.VISIBLE);

        // The box is gone: the switch goes back to the last state the box reported.
        DeviceStandIn.stop();
        // The tap asks to turn sharing off. The error toast is awaited first, then the toggle is
        // read.
        click(hub, R.id.toggle_setting_content);
        waitForToast(app.getString(R.string.samba_close_error));
        assertTrue(toggle(hub, R.id.toggle_setting_content).isChecked());
    }

    @Test
    public void sambaPasswordIsCheckedSetAndRemoved() throws Exception {
        startDevice("{\"samba\":{\"on\":true,\"name\":\"\",\"pwd\":\"\"}}");
        // The hub is built here rather than through open, so its controller is kept for
        // pause().resume() after each save.
        ActivityController<UdiskSettingActivity> hubController = Robolectric.buildActivity(UdiskSettingActivity.class).setup();
        opened.add(hubController);
        UdiskSettingActivity hub = hubController.get();

        // On without a password: the screen starts in "no password".
        SambaPwdSettingActivity pwd = open(SambaPwdSettingActivity.class, pwdScreen(hub, "2"));
        assertFalse(pwd.findViewById(R.id.txt_pwd).isEnabled());
        click(pwd, R.id.cl_cg_pwd);
        // The refusal of a five-character password is read right after the click, without waiting;
        // abc123, six characters, is then accepted.
        type(pwd, R.id.txt_pwd, "12345");
        click(pwd, R.id.btn_save);
        assertEquals("密码长度为6~20位", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.txt_pwd, "abc123");
        click(pwd, R.id.btn_save);
        waitForToast(app.getString(R.string.save_success));
        // A successful save closes the password screen.
        assertTrue(pwd.isFinishing());

        // Back on the hub the box reports a password, so the screen opens in "password".
        hubController.pause().resume();
        pwd = open(SambaPwdSettingActivity.class, pwdScreen(hub, "1"));
        assertTrue(pwd.findViewById(R.id.txt_pwd).isEnabled());
        // Choosing no password and saving removes it. The last pwdScreen call with "2" then
        // checks, through the hub's next intent, that the box again reports no password.
        click(pwd, R.id.cl_no_pwd);
        click(pwd, R.id.btn_save);
        waitForToast(app.getString(R.string.save_success));
        hubController.pause().resume();
        pwdScreen(hub, "2");
    }

    @Test
    public void settingsHubOpensFeedbackAndAboutFromTheMeTab() throws Exception {
        // Only screens the app declares can open.
        shadowOf(app).checkActivities(true);
        FragmentActivity host = hostMyFragment().get();
        SettingActivity setting = openFrom(host, R.id.mySettingLinear, SettingActivity.class);
        // With checkActivities on, a click whose target is not declared throws
        // ActivityNotFoundException here.
        click(setting, R.id.suggestionRelative);
        assertEquals(Suggestactivity.class.getName(), started(setting).getComponent().getClassName());
        click(setting, R.id.aboutUsRelative);
        assertEquals(AboutUsActivity.class.getName(), started(setting).getComponent().getClassName());
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsTheOfflineTipAgain() throws Exception {
        SettingActivity setting = open(SettingActivity.class, new Intent(app, SettingActivity.class));
        // The first tap waits until the size text is filled in, so it acts on a computed size.
        StandIns.waitFor("the cache size", 10, () -> text(setting, R.id.cacheSizeTxt).length() > 0);
        // Nothing cached: only a toast.
        click(setting, R.id.clearCacheRelative);
        assertEquals("无缓存文件", ShadowToast.getTextOfLatestToast());

        // A 4096-byte file in the cache directory gives a size text beginning with 4 on a newly
        // opened screen. The tip flag is turned off so the test can check that clearing turns it
        // back on.
        Files.write(new File(app.getCacheDir(), "thumb.jpg").toPath(), new byte[4096]);
        LoginManger.setIsShowUdiskNetWorkTip(false);
        SettingActivity again = open(SettingActivity.class, new Intent(app, SettingActivity.class));
        StandIns.waitFor("the cache size", 10, () -> text(again, R.id.cacheSizeTxt).startsWith("4"));
        click(again, R.id.clearCacheRelative);
        // With something cached, the tap asks for confirmation, and the dialog's right button
        // confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        waitForToast("操作成功");
        assertFalse(new File(app.getCacheDir(), "thumb.jpg").exists());
        assertTrue(LoginManger.getIsShowUdiskNetWorkTip());
    }

    @Test
    public void hotlineOpensTheDialer() throws Exception {
        SettingActivity setting = open(SettingActivity.class, new Intent(app, SettingActivity.class));
        click(setting, R.id.connectUsRelative);
        Intent dial = started(setting);
        // ACTION_DIAL only fills the dialer with the number and needs no call permission.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-0000-000", dial.getDataString());
    }

    @Test
    public void updateRowOnTheAboutScreenShowsANewerVersionOrUpToDateOrTheError() throws Exception {
        // The cloud advertises 3.4.0, above the 3.3.2 the about screen shows, so the update row
        // opens a dialog with the version and description.
        StandIns.startCloud("--set", "app.version=3.4.0", "--set", "app.description=Faster lists",
                "--set", "app.url=https://dl.vendor.example/app.apk");
        AboutUsActivity about = open(AboutUsActivity.class, new Intent(app, AboutUsActivity.class));
        click(about, R.id.checkUpdateRelative);
        StandIns.waitFor("the new version", 20, () -> ShadowDialog.getLatestDialog() instanceof UDiskTextViewDialog);
        UDiskTextViewDialog dialog = (UDiskTextViewDialog) ShadowDialog.getLatestDialog();
        assertEquals("Version: 3.4.0\nWhat's new: Faster lists", dialog.getContent());
        // Confirming the dialog opens the advertised download address as the started intent's
        // data.
        dialog.findViewById(R.id.dialog_right_btn).performClick();
        assertEquals("https://dl.vendor.example/app.apk", started(about).getDataString());

        // Advertising 3.3.2, equal to the shown version, gives the up-to-date toast instead of a
        // dialog.
        StandIns.startCloud("--set", "app.version=3.3.2");
        click(about, R.id.checkUpdateRelative);
        waitForToast(app.getString(R.string.app1_up_to_date));

        // With every service stopped, the same tap gets the server-error toast.
        StandIns.stopAll();
        click(about, R.id.checkUpdateRelative);
        waitForToast("网络服务器异常,请稍后再试");
    }

    // ---- Q. About, feedback and notices

    @Test
    public void aboutUsShowsTheVersionAndCopiesTheWechatAccount() throws Exception {
        AboutUsActivity about = open(AboutUsActivity.class, new Intent(app, AboutUsActivity.class));
        assertEquals("iBIG OS  3.3.2", text(about, R.id.appVersionCodeTxt));
        // The account row copies the account name to the clipboard and starts an activity in
        // another app's package.
        click(about, R.id.wechatDetailRelative);
        assertEquals("示例公众号", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("com.tencent.mm", started(about).getComponent().getPackageName());
        click(about, R.id.weiboDetailRelative);
        assertEquals("http://weibo.com/samplevendor?is_hot=1", started(about).getDataString());
    }

    @Test
    public void feedbackIsSentWithTheContactOrRefused() throws Exception {
        startCloudSignedIn();
        Suggestactivity suggest = open(Suggestactivity.class, new Intent(app, Suggestactivity.class));
        // The empty-text refusal is read straight after the click, with no wait.
        click(suggest, R.id.commitTxt);
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());

        type(suggest, R.id.edittext_suggest, "The photo list is slow");
        // The counter shows what is left of a 200-character limit: the text has 22 characters, and
        // 200 - 22 = 178.
        assertEquals("还可以输入178字", text(suggest, R.id.textview_suggest_word_count));
        type(suggest, R.id.phoneTxt, "13800000000");
        click(suggest, R.id.commitTxt);
        waitForToast("提交成功");
        // The cloud's state file holds the submitted text and contact as property values; their
        // keys are not checked.
        Properties p = cloud();
        assertTrue(p.containsValue("The photo list is slow"));
        assertTrue(p.containsValue("13800000000"));

        // A login the cloud no longer knows.
        LoginManger.saveUserToken("expired");
        // The form keeps its text and contact, so only the token differs from the submission that
        // was accepted.
        click(suggest, R.id.commitTxt);
        waitForToast("您的登陆状态已经失效");
    }

    @Test
    public void noticesShowUnreadUntilOpenedAndTheirDetail() throws Exception {
        // Adds one notice, numbered 1, to the cloud on top of the signed-in login.
        startCloudSignedIn("--set", "notice.1.title=Maintenance", "--set", "notice.1.content=The service stops at 2:00",
                "--set", "notice.1.time=2024-05-01");
        ActivityController<FragmentActivity> tab = hostMyFragment();
        FragmentActivity host = tab.get();
        View dot = host.findViewById(R.id.myNoticeDot);
        // The Me tab shows an unread dot for the notice before it is opened.
        StandIns.waitFor("the unread dot", 20, () -> dot.getVisibility() == View.VISIBLE);

        TipMsgListActivity list = openFrom(host, R.id.myNoticeLinear, TipMsgListActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycleView);
        // The list is measured and laid out at 1000x2000 by hand so the adapter creates its rows
        // and getChildAt(0) is the notice.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        View row = rows.getChildAt(0);
        assertEquals("Maintenance", ((TextView) row.findViewById(R.id.tipMsgTitleTxt)).getText().toString());
        // The row's unread icon is visible before the notice is opened.
        assertEquals(View.VISIBLE, row.findViewById(R.id.isShowTipIcon).getVisibility());
        row.findViewById(R.id.toDetailView).performClick();
        TipMsgDetailActivity detail = open(TipMsgDetailActivity.class, started(list));
        assertEquals("The service stops at 2:00", text(detail, R.id.tipMsgContentTxt));

        // Read now: no dot on the Me tab once it shows again.
        tab.pause().resume();
        // dot was looked up before the resume, so the same view object is checked after the tab
        // refreshed.
        assertEquals(View.GONE, dot.getVisibility());
    }

    // ---- helpers

    private void startDevice(String state) throws Exception {
        // Each call gets a new temporary disk, and the state JSON sits beside it rather than
        // inside it.
        File disk = Files.createTempDirectory("box").resolve("disk").toFile();
        disk.mkdirs();
        File stateFile = new File(disk.getParentFile(), "device-state.json");
        // With a null state no file is written, yet the device is still given the path.
        if (state != null) {
            Files.write(stateFile.toPath(), state.getBytes("UTF-8"));
        }
        // The device listens on port 80, and the app is then connected to it with TOKEN and user
        // 1.
        DeviceStandIn.start(disk, SERIAL, 80, stateFile);
        StandIns.connectToDevice(TOKEN, "1");
    }

    private void startCloudSignedIn(String... more) throws Exception {
        List<String> args = new ArrayList<>();
        // The cloud is told where to keep its state and given one login, TOKEN, whose value pairs
        // user 1 with Long.MAX_VALUE. Extra arguments follow these, and the app then stores the
        // same token and user id.
        Collections.addAll(args, "--state", cloudState.getPath(), "--set", "token." + TOKEN + "=1 " + Long.MAX_VALUE);
        Collections.addAll(args, more);
        StandIns.startCloud(args.toArray(new String[0]));
        LoginManger.saveUserToken(TOKEN);
        LoginManger.saveUserID("1");
    }

    private Properties cloud() throws Exception {
        Properties p = new Properties();
        // Reads what the cloud wrote to cloudState; this throws FileNotFoundException if nothing
        // has been written yet.
        try (InputStream in = new FileInputStream(cloudState)) {
            p.load(in);
        }
        return p;
    }

    /** The Me tab in an activity of its own. */
    private ActivityController<FragmentActivity> hostMyFragment() {
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        opened.add(c);
        // commitNow attaches the fragment synchronously, so its views exist when this returns.
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyFragment()).commitNow();
        return c;
    }

    /** Taps the Samba password row once the hub holds the box's Samba state, and gives the screen it opens. */
    private static Intent pwdScreen(final Activity hub, final String sambaState) throws Exception {
        // A one-element array carries the intent out of the lambda, which can only use effectively
        // final locals.
        final Intent[] next = new Intent[1];
        StandIns.waitFor("Samba state " + sambaState, 20, () -> {
            // Each try taps again and consumes the intent it started. An intent carrying another
            // state is discarded, so the hub is tapped until it sends the wanted value in the
            // "data" extra.
            click(hub, R.id.samba_pwd_change);
            next[0] = shadowOf(hub).getNextStartedActivity();
            return next[0] != null && sambaState.equals(next[0].getStringExtra("data"));
        });
        return next[0];
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() brings the activity to resumed and visible, and its controller is recorded so
        // tearDown closes it.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Clicks the view and opens the screen it starts. */
    private <T extends Activity> T openFrom(Activity from, int id, Class<T> type) throws Exception {
        click(from, id);
        Intent next = started(from);
        // Fails here if the click started a different screen than expected.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    private static Intent started(final Activity from) throws Exception {
        // peek leaves the intent queued; get then consumes it, so a later started() call sees only
        // newer screens.
        StandIns.waitFor("a screen opened by " + from, 20, () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static ToggleButton toggle(Activity a, int id) {
        return (ToggleButton) a.findViewById(id);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Work posted by the click runs before this returns, so toasts and started intents can be
        // checked straight after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForToast(final String text) throws Exception {
        // Only the latest toast counts, so a matching toast that a newer one replaced is not seen.
        StandIns.waitFor("toast " + text, 20, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
