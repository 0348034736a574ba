/*
 * Runs the firmware check and update flows of CurrentDiskDetailActivity against a box server and a
 * cloud server started in setUp. Each test taps checkOsUpdateTxt and then polls with
 * StandIns.waitFor until the expected dialog or toast appears, because the answers arrive from the
 * network rather than at once. Several tests restart the cloud with other --set values, or stop
 * the box or cloud partway through, to reach the forced, up-to-date and failure branches. tearDown
 * cancels the screen's update timer through reflection and then clears the GlobalApplication
 * device fields, so the next test begins with no connected device.
 */
package com.quarolor.quarolor.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aboutme.view.NoBtnProgressDialog;
import com.quarolor.quarolor.main.activity.CurrentDiskDetailActivity;
import com.quarolor.testing.StandIns;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.basedialog.UDiskTextViewDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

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
 * Checking for and installing a firmware update from the disk details screen: the cloud
 * stand-in names the latest version, the box stand-in (firmware 1.0.0, update 2.0.0) walks through
 * the stages on TCP 14842.
 */
@RunWith(RobolectricTestRunner.class)
public class OtaJobsTest {
    /**
     * The cloud takes its settings as --set key=value pairs, and the description ends up in the
     * offer dialog as its "What's new" line.
     */
    private static final String[] LATEST = {"--set", "ota.version=2.0.0", "--set", "ota.description=Faster sync"};
    /**
     * Rebuilt in every setUp; tearDown reaches into this controller's activity to find the timer.
     */
    private ActivityController<CurrentDiskDetailActivity> screen;

    @Before
    public void setUp() throws Exception {
        // A new temporary directory on each run gives the box its own disk folder, with the state
        // file placed beside it in the parent.
        File disk = Files.createTempDirectory("box").resolve("disk").toFile();
        disk.mkdirs();
        File state = new File(disk.getParentFile(), "device-state.json");
        Files.write(state.toPath(), "{\"ota\": {\"version\": \"2.0.0\"}}".getBytes(StandardCharsets.UTF_8));
        // Up to 21 attempts, at i = 0 through 20, spaced 100 ms apart; the 21st BindException is
        // rethrown, so the wait gives up after about two seconds.
        for (int i = 0; ; i++) {
            try {
                DeviceStandIn.start(disk, StandIns.SERIAL, 80, state);
                break;
            } catch (BindException e) { // the ports of a box just stopped are let go a moment later
                if (i == 20) throw e;
                Thread.sleep(100);
            }
        }
        // Both servers are running before connectToDevice and before the screen is built.
        StandIns.startCloud(LATEST);
        StandIns.connectToDevice("token", "1");
        screen = Robolectric.buildActivity(CurrentDiskDetailActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        // the screen's upgrade timer runs on after a test; it is stopped here
        Field f = CurrentDiskDetailActivity.class.getDeclaredField("otaUpdateTimer");
        // setAccessible lets the test read the field whether or not it is public.
        f.setAccessible(true);
        // The field is read twice; the cancel happens only when it holds a timer.
        if (f.get(screen.get()) != null) {
            ((Timer) f.get(screen.get())).cancel();
        }
        StandIns.stopAll();
        // These static fields outlive the test, so they are reset by hand.
        GlobalApplication.mCurrentConnectDevice = null;
        GlobalApplication.deviceInfos = null;
        GlobalApplication.deviceMoreDetailMsg = null;
    }

    @Test
    public void checkShowsTheNewVersionAndItsNotes() throws Exception {
        UDiskTextViewDialog ask = check();
        // The dialog body is the version and the description, joined as "Version: " + version +
        // "\nWhat's new: " + description.
        assertEquals("Version: 2.0.0\nWhat's new: Faster sync", ask.getContent());
        assertEquals("更新", ((TextView) ask.findViewById(R.id.dialog_right_btn)).getText().toString());
        assertEquals(View.VISIBLE, ask.findViewById(R.id.dialog_left_btn).getVisibility());
    }

    @Test
    public void checkOffersForcedOnlyLatestOrFailure() throws Exception {
        // With isforce=1, the update label moves to the left button, the right button is hidden,
        // and the dialog cannot be cancelled.
        StandIns.startCloud("--set", "ota.version=2.0.0", "--set", "ota.isforce=1");
        UDiskTextViewDialog forced = check();
        assertEquals("更新", ((TextView) forced.findViewById(R.id.dialog_left_btn)).getText().toString());
        assertEquals(View.GONE, forced.findViewById(R.id.dialog_right_btn).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
        // Dismissed so that the forced offer does not stay open under the next taps.
        forced.dismiss();

        // A cloud version of 1.0.0 matches the box's own firmware, so the screen reports that it
        // is up to date instead of offering an update.
        StandIns.startCloud("--set", "ota.version=1.0.0");
        screen.get().findViewById(R.id.checkOsUpdateTxt).performClick();
        waitForToast("当前已是最新固件版本");

        // With no cloud running, the version request fails, and the failure toast is shown.
        StandIns.stopAll();
        screen.get().findViewById(R.id.checkOsUpdateTxt).performClick();
        waitForToast("获取固件版本信息失败");
    }

    @Test
    public void updateShowsTheBoxStagesUpToTheUpgrade() throws Exception {
        check().findViewById(R.id.dialog_right_btn).performClick();
        NoBtnProgressDialog progress = (NoBtnProgressDialog) ShadowDialog.getLatestDialog();
        TextView title = progress.findViewById(R.id.dialog_title);
        TextView percent = progress.findViewById(R.id.dialog_progress_num);
        // Keeps each distinct title and percent pair once, in the order first seen, so a failing
        // assertion prints the sequence.
        Set<String> seen = new LinkedHashSet<>();
        StandIns.waitFor("the upgrade stage", 20, () -> {
            seen.add(title.getText() + " " + percent.getText());
            // The percent sign is stripped before parsing; for example, "71.0%" gives 71.0, which
            // is above 70 and ends the wait.
            return Double.parseDouble(percent.getText().toString().replace("%", "")) > 70;
        });
        // containsAll tolerates extra samples and ignores order; only these pairs must have been
        // seen.
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("正在获取数据 5.0%", "正在下载 10.0%",
                "正在下载 22.0%", "正在下载 60.0%", "正在解压 65.0%", "正在升级 70.0%", "正在升级 71.0%")));
        assertTrue(progress.isShowing());
    }

    @Test
    public void updateOfABoxThatIsGoneShowsTheFailure() throws Exception {
        UDiskTextViewDialog ask = check();
        // The box is stopped after the offer appears but before the tap, so it is the update
        // request itself that fails.
        DeviceStandIn.stop();
        ask.findViewById(R.id.dialog_right_btn).performClick();
        // The offer is also a UDiskTextViewDialog, so it is excluded by identity to find the
        // separate failure dialog.
        StandIns.waitFor("the failure dialog", 10, () -> ShadowDialog.getLatestDialog() instanceof UDiskTextViewDialog
                && ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(screen.get().getString(R.string.DM_setting_upgrade_fail),
                ((UDiskTextViewDialog) ShadowDialog.getLatestDialog()).getContent());
    }

    @Test
    public void updateOfABoxThatRefusesTheSerialFails() throws Exception {
        List<Object> got = new ArrayList<>();
        // The presenter is called directly: a null message is recorded as "failed", and any other
        // message as its stage.
        new OtaUpdatePresenter(RuntimeEnvironment.getApplication(), msg -> got.add(msg == null ? "failed" : msg.getData().getStage()))
                .startOtaUpdate("SN00FFFFFFFF");
        StandIns.waitFor("the failure", 10, () -> got.contains("failed"));
        // Expects a single stage-0 report followed by the failure, for a serial that differs from
        // StandIns.SERIAL.
        assertEquals(Arrays.asList(0, "failed"), got);
    }

    /** Taps "check for updates" and waits for the dialog that offers the update. */
    private UDiskTextViewDialog check() throws Exception {
        screen.get().findViewById(R.id.checkOsUpdateTxt).performClick();
        // Waits up to 10 seconds for a showing UDiskTextViewDialog to become the latest dialog.
        StandIns.waitFor("the update dialog", 10, () -> ShadowDialog.getLatestDialog() instanceof UDiskTextViewDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        return (UDiskTextViewDialog) d;
    }

    private static void waitForToast(String text) throws Exception {
        // Exact match on the text of the most recent toast.
        StandIns.waitFor("toast " + text, 10, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
