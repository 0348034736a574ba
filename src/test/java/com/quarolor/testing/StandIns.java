package com.quarolor.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.utils.bean.DeviceInfos;
import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.utils.utils.LoginManger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.android.controller.ActivityController;

import cloud.CloudStandIn;
import device.DeviceStandIn;

/**
 * What the job tests share: the storage-box stand-in on a temporary disk at 127.0.0.1:80 (where the
 * app reaches the box), the cloud stand-in with one user who owns the box, and waiting for answers
 * while the main looper runs.
 */
public final class StandIns {
    public static final String SERIAL = "SN00AABBCCDD";
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "secret";

    private StandIns() {
    }

    /** Starts the box on a new empty disk folder, which it returns. */
    public static File startDevice() throws IOException {
        File disk = Files.createTempDirectory("box").resolve("disk").toFile();
        disk.mkdirs();
        DeviceStandIn.start(disk, SERIAL, 80, new File(disk.getParentFile(), "device-state.json"));
        return disk;
    }

    /** Starts the cloud with the user and the box; the extra options are the stand-in's own. */
    public static void startCloud(String... options) throws Exception {
        ArrayList<String> args = new ArrayList<>();
        Collections.addAll(args, "--device-serial", SERIAL, "--user", PHONE + ":" + PASSWORD);
        Collections.addAll(args, options);
        CloudStandIn.start(args.toArray(new String[0]));
    }

    /** Closes the screens a test opened; one that is gone already is passed over. */
    public static void closeAll(List<ActivityController<?>> screens) {
        for (ActivityController<?> c : screens) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
    }

    public static void stopAll() {
        CloudStandIn.stop();
        DeviceStandIn.stop();
    }

    /** The app's state once the user is signed in and connected to the box on the LAN. */
    public static IBigDeviceDetail connectToDevice(String token, String userId) {
        LoginManger.saveUserToken(token);
        LoginManger.saveUserID(userId);
        LoginManger.saveUserPhone(PHONE);
        IBigDeviceDetail device = new IBigDeviceDetail();
        device.setSerial(SERIAL);
        device.setDeviceIp("127.0.0.1");
        device.setName("box");
        GlobalApplication.deviceInfos = new DeviceInfos();
        GlobalApplication.deviceInfos.setData(new ArrayList<>(Collections.singletonList(device)));
        GlobalApplication.mCurrentConnectDevice = device;
        GlobalApplication.connectType = ConnectType.Init;
        return device;
    }

    /** Runs the main looper until the condition holds, failing after the given seconds. */
    public static void waitFor(String what, int seconds, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
