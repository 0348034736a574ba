/*
 * Drives a launch in a single test method. start sets up the device and cloud services, then walks
 * the screens: each is built with Robolectric.buildActivity, idled until it finishes or its time
 * runs out, recorded by show, and replaced by the next activity the app started. show draws the
 * decor view into a bitmap and prints the texts that collectTexts gathers depth-first. makeSamples
 * fills the disk with files whose bytes are built in memory: jpeg encodes a flat-colour bitmap,
 * while wav and avi lay out RIFF containers by hand in little-endian ByteBuffers.
 */
package com.quarolor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cloud.CloudStandIn;
import device.DeviceStandIn;

/**
 * The host's part of starting the app, as a phone's launcher would: starts the storage-box and cloud
 * stand-ins on sample files, launches the manifest's LAUNCHER activity under Robolectric with the
 * permissions a user would grant, lets it run, follows each screen it opens by itself, and writes a
 * screenshot and the texts of each screen. Run with `mvn -B test -Dtest=AppStart`; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * The same serial is handed to DeviceStandIn and to CloudStandIn as --device-serial.
     */
    private static final String SERIAL = "SN00AABBCCDD";
    /**
     * All output goes under this folder: the disk, both services' state files and the screens
     * folder.
     */
    private static final File OUT = new File("target/start");
    /**
     * Upper bound on the screens followed, so a chain of activities that keep starting each other
     * still ends.
     */
    private static final int MAX_SCREENS = 8;
    /**
     * Each screen gets SECONDS_PER_SCREEN * 10 = 60 steps of 100 ms.
     */
    private static final int SECONDS_PER_SCREEN = 6;

    @Test
    public void start() throws Exception {
        File disk = new File(OUT, "disk");
        makeSamples(disk);
        DeviceStandIn.start(disk, SERIAL, 80, new File(OUT, "device-state.json"));
        CloudStandIn.start("--device-serial", SERIAL, "--user", "13800000000:secret",
                "--state", new File(OUT, "cloud.properties").getPath());
        // The finally block stops both services even when a screen throws, so no server keeps
        // running after the test.
        try {
            Application app = RuntimeEnvironment.getApplication();
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            // Grants every permission the manifest requests, so runtime permission checks pass as
            // they would after a user's consent.
            shadowOf(app).grantPermissions(info.requestedPermissions);
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // get(0) throws if no activity answers the launcher intent; if several answer, the
            // first one returned is used.
            ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
            launch.setClassName(app, launcher.activityInfo.name);
            Intent next = launch;
            // Stops once an activity starts no further screen, or after MAX_SCREENS screens.
            for (int screen = 1; next != null && screen <= MAX_SCREENS; screen++) {
                // The component's class is loaded by name and must extend Activity, or asSubclass
                // throws ClassCastException.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // setup() takes the activity through create, start and resume and makes it
                // visible.
                Activity activity = Robolectric.buildActivity(type, next).setup().get();
                // Each step advances the paused main looper's clock by 100 ms, running any tasks
                // then due, and sleeps 100 ms of real time so background threads talking to the
                // services can progress. For example, 60 steps give about 6 s of looper time and 6
                // s of wall time. A finishing activity ends the wait early.
                for (int i = 0; i < SECONDS_PER_SCREEN * 10 && !activity.isFinishing(); i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(100);
                }
                show(screen, activity);
                // Takes and consumes the next intent started in the application; null ends the
                // loop.
                next = shadowOf(app).getNextStartedActivity();
            }
        } finally {
            CloudStandIn.stop();
            DeviceStandIn.stop();
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A view not yet laid out has width or height 0, and createBitmap rejects zero sizes, so
        // each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The name joins the screen number and the activity's simple class name, so screen 2 of a
        // class named Home gives screens/2-Home.png.
        File png = new File(OUT, "screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        // Each collected text already starts with a newline and indent, so the texts print one per
        // line under the screen line.
        System.out.println("== screen " + screen + ": " + activity.getClass().getName() + " -> " + png + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden view ends the walk for its whole subtree, since INVISIBLE and GONE both differ
        // from VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are kept. Buttons and edit fields count too, because they extend
        // TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A few files of each kind on the box's disk: pictures, a video, a song and a document. */
    private static void makeSamples(File disk) throws Exception {
        // The layout is disk/Pictures/photo1.jpg to photo3.jpg, one per colour, with clip.avi,
        // song.wav and notes.txt in disk itself.
        File pictures = new File(disk, "Pictures");
        pictures.mkdirs();
        int[] colors = {Color.rgb(220, 80, 60), Color.rgb(60, 140, 220), Color.rgb(80, 180, 90)};
        for (int i = 0; i < colors.length; i++) {
            Files.write(new File(pictures, "photo" + (i + 1) + ".jpg").toPath(), jpeg(colors[i]));
        }
        // The video's three frames reuse the photos' colours in the same order.
        Files.write(new File(disk, "clip.avi").toPath(), avi(jpeg(colors[0]), jpeg(colors[1]), jpeg(colors[2])));
        Files.write(new File(disk, "song.wav").toPath(), wav());
        Files.write(new File(disk, "notes.txt").toPath(), "Notes kept on the box.\n".getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] jpeg(int color) {
        // A flat 320x240 image, matching the frame size written into the AVI headers, encoded at
        // JPEG quality 90.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Two seconds of a 440 Hz tone, 8 kHz mono 16-bit PCM. */
    private static byte[] wav() {
        // 2 s at 8000 samples per second. The buffer holds the 44-byte header plus 2 bytes per
        // sample: 44 + 32000 = 32044.
        int samples = 16000;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // Standard PCM WAV header: a RIFF size of 36 + 32000 = 32036, which is the file length
        // less 8. Then a 16-byte fmt chunk with format 1 (PCM), 1 channel, 8000 Hz, byte rate 8000
        // * 2 = 16000, block align 2 and 16 bits, followed by a data chunk of 32000 bytes.
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // An amplitude of 8000 stays inside the 16-bit range. Sample i is 8000 * sin(2π * 440
            // * i / 8000), so sample 0 is 0 and one cycle spans about 18.2 samples.
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        }
        return b.array();
    }

    /** A one-frame-a-second Motion-JPEG AVI of the given frames, all 320x240. */
    private static byte[] avi(byte[]... frames) {
        // All frames must fit in 1 MiB together with their chunk headers. Each index entry is 16
        // bytes: chunk id, flags, offset and size.
        ByteBuffer movi = ByteBuffer.allocate(1 << 20).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer index = ByteBuffer.allocate(16 * frames.length).order(ByteOrder.LITTLE_ENDIAN);
        movi.put("movi".getBytes());
        for (byte[] frame : frames) {
            // Flag 0x10 marks a key frame. The offset is measured from the 'movi' tag, so the
            // first frame's chunk is at offset 4.
            index.put("00dc".getBytes()).putInt(0x10).putInt(movi.position()).putInt(frame.length);
            movi.put("00dc".getBytes()).putInt(frame.length).put(frame);
            // RIFF chunks start on even offsets, so an odd-length frame gets one pad byte that its
            // size field does not count.
            if (frame.length % 2 == 1) {
                movi.put((byte) 0);
            }
        }
        // 116 = 'strl' 4 + strh header 8 + 56-byte stream header + strf header 8 + 40-byte bitmap
        // header. The stream header sets handler MJPG, scale 1 and rate 1 (one frame per second),
        // length equal to the frame count, quality -1 and a 320x240 frame. strf is a 24-bit bitmap
        // header with compression MJPG and image size 320 * 240 * 3 = 230400.
        ByteBuffer strl = ByteBuffer.allocate(116).order(ByteOrder.LITTLE_ENDIAN);
        strl.put("strl".getBytes()).put("strh".getBytes()).putInt(56).put("vids".getBytes()).put("MJPG".getBytes())
                .putInt(0).putInt(0).putInt(0).putInt(1).putInt(1).putInt(0).putInt(frames.length).putInt(0).putInt(-1).putInt(0)
                .putShort((short) 0).putShort((short) 0).putShort((short) 320).putShort((short) 240)
                .put("strf".getBytes()).putInt(40).putInt(40).putInt(320).putInt(240).putShort((short) 1).putShort((short) 24)
                .put("MJPG".getBytes()).putInt(320 * 240 * 3).putInt(0).putInt(0).putInt(0).putInt(0);
        // 4 + 8 + 56 + 8 + 116 = 192 bytes. The main header sets 1000000 µs per frame, flag 0x10
        // for the index, the frame count, 1 stream and a 320x240 size.
        ByteBuffer hdrl = ByteBuffer.allocate(4 + 8 + 56 + 8 + 116).order(ByteOrder.LITTLE_ENDIAN);
        hdrl.put("hdrl".getBytes()).put("avih".getBytes()).putInt(56).putInt(1000000).putInt(0).putInt(0).putInt(0x10)
                .putInt(frames.length).putInt(0).putInt(1).putInt(0).putInt(320).putInt(240).putInt(0).putInt(0).putInt(0).putInt(0)
                .put("LIST".getBytes()).putInt(116).put(strl.array());
        // The size counts everything after the 8-byte RIFF header: the 'AVI ' tag, the two LISTs
        // with their 8-byte headers, and idx1 with its header. Each LIST size includes its own
        // type tag, which is why hdrl.capacity() and movi.position() are used as they are.
        int size = 4 + 8 + hdrl.capacity() + 8 + movi.position() + 8 + index.capacity();
        ByteBuffer avi = ByteBuffer.allocate(8 + size).order(ByteOrder.LITTLE_ENDIAN);
        avi.put("RIFF".getBytes()).putInt(size).put("AVI ".getBytes())
                .put("LIST".getBytes()).putInt(hdrl.capacity()).put(hdrl.array())
                .put("LIST".getBytes()).putInt(movi.position()).put(movi.array(), 0, movi.position())
                .put("idx1".getBytes()).putInt(index.capacity()).put(index.array());
        return avi.array();
    }
}
