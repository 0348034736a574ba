/*
 * Checks two lower layers of the app under Robolectric. One test feeds discovery replies to the
 * shared GetDeviceInfoPresenter and checks the list it returns. The other has ThumbUtils compress
 * a generated bitmap and checks the thumbnail file it writes.
 */
package com.quarolor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.quarolor.discoverydevice.presenter.GetDeviceInfoPresenter;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.DeviceInfos;
import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.utils.thumb.ThumbUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class BaseLayersTest {

    /** A discovery reply becomes one device with the sender's address; the same serial again does not add a second. */
    @Test
    public void discoveryRepliesAreCollectedOncePerSerial() {
        // The static device list holds one entry with the serial the replies will carry. It is set
        // before the presenter handles any reply.
        IBigDeviceDetail mine = new IBigDeviceDetail();
        mine.setSerial("SN00AABBCCDD");
        GlobalApplication.deviceInfos = new DeviceInfos();
        GlobalApplication.deviceInfos.setData(Collections.singletonList(mine));
        GetDeviceInfoPresenter presenter = GetDeviceInfoPresenter.getInstance();
        // getInstance returns one shared presenter, so reset is called first: the size assertion
        // below expects only this test's replies.
        presenter.reset();

        presenter.makeJsonToModel("{\"serial\":\"SN00AABBCCDD\"}", "127.0.0.1");
        // This reply differs from the first only in letter case. The list it returns must still
        // hold one entry, with the upper-case serial from the first reply.
        List<IBigDeviceDetail> found = presenter.makeJsonToModel("{\"serial\":\"sn00aabbccdd\"}", "127.0.0.1");
        // A body that is not JSON comes last and must not throw; the list checked is the one from
        // the second reply.
        presenter.makeJsonToModel("not json", "127.0.0.1");

        assertEquals(1, found.size());
        assertEquals("SN00AABBCCDD", found.get(0).getSerial());
        assertEquals("127.0.0.1", found.get(0).getDeviceIp());
    }

    /** A picture's thumbnail is saved under the thumb folder at no more than the size limit. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thumbnailsAreCompressedUnderTheLimit() {
        // A fixed seed (1) gives the same random colours each run, and noise like this compresses
        // poorly in JPEG, so the size limit is really exercised.
        int[] noise = new int[400 * 400];
        Random random = new Random(1);
        for (int i = 0; i < noise.length; i++) {
            // 0xff000000 sets full alpha; nextInt(0xffffff) supplies the RGB part, from 0 to
            // 0xfffffe.
            noise[i] = 0xff000000 | random.nextInt(0xffffff);
        }
        Bitmap bitmap = Bitmap.createBitmap(noise, 400, 400, Bitmap.Config.ARGB_8888);

        // compressBitmap must return the file name it was given.
        assertEquals("a.jpg", ThumbUtils.compressBitmap(bitmap, 0, "a.jpg"));
        File thumb = new File(ThumbUtils.THUMB_PATH, "a.jpg");
        assertTrue(thumb.length() > 0);
        assertTrue(thumb.length() <= ThumbUtils.MAX_THUMB_IMAGE_SIZE);
    }
}
