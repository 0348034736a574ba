/*
 * Checks, under Robolectric, that DiscoveryDevicePresenter reports the device served by
 * DeviceStandIn on the local machine. The test starts that device on a temporary disk holding one
 * small file and registers a device detail with the same serial in GlobalApplication.deviceInfos.
 * It then calls addAttachDevice and blocks on a latch until the listener's first
 * onUdpDeviceConnect call. tearDown destroys the presenter and stops the device.
 */
package com.quarolor.discoverydevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarolor.discoverydevice.handler.DiscoveryDeviceListenerHandler;
import com.quarolor.discoverydevice.presenter.DiscoveryDevicePresenter;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.DeviceInfos;
import com.quarolor.utils.bean.IBigDeviceDetail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.DeviceStandIn;

/** The app's own discovery finds the storage-box stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDiscoveryTest {
    private DiscoveryDevicePresenter presenter;

    @After
    public void tearDown() {
        // presenter is still null when the test failed before creating it. The device is stopped
        // either way so it does not outlive the test.
        if (presenter != null) {
            presenter.onDestroy();
        }
        DeviceStandIn.stop();
    }

    @Test
    public void discoveryFindsTheBoxWithItsSerialAndAddress() throws Exception {
        Path disk = Files.createTempDirectory("box").resolve("disk");
        Files.createDirectories(disk);
        Files.write(disk.resolve("song.mp3"), new byte[]{1, 2, 3});
        DeviceStandIn.start(disk.toFile(), "SN00AABBCCDD", 18080);
        IBigDeviceDetail mine = new IBigDeviceDetail();
        mine.setSerial("SN00AABBCCDD");
        GlobalApplication.deviceInfos = new DeviceInfos();
        GlobalApplication.deviceInfos.setData(Collections.singletonList(mine));

        final List<IBigDeviceDetail> found = new ArrayList<>();
        // A count of one releases the wait on the first callback. Because countDown follows
        // addAll, the list's contents are visible to the waiting test thread.
        final CountDownLatch latch = new CountDownLatch(1);
        presenter = new DiscoveryDevicePresenter(new DiscoveryDeviceListenerHandler.DiscoveryDeviceHandelerListener() {
            @Override
            public void onUdpDeviceConnect(List<IBigDeviceDetail> list) {
                found.addAll(list);
                latch.countDown();
            }
        });
        presenter.addAttachDevice();

        // Only the first reported device is checked, and it must carry the registered serial and
        // the loopback address.
        assertTrue("no reply from the box", latch.await(20, TimeUnit.SECONDS));
        assertEquals("SN00AABBCCDD", found.get(0).getSerial());
        assertEquals("127.0.0.1", found.get(0).getDeviceIp());
    }
}
