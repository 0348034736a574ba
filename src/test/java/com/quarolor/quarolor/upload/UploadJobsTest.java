package com.quarolor.quarolor.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aiconnect.activity.RemoteUploadFileActivity;
import com.quarolor.quarolor.main.activity.MainActivity;
import com.quarolor.quarolor.main.dialog.FileBrowserDialog;
import com.quarolor.quarolor.upload.activity.PictureDateActivity;
import com.quarolor.quarolor.upload.activity.PictureFolderActivity;
import com.quarolor.quarolor.upload.activity.UploadDirActivity;
import com.quarolor.quarolor.upload.activity.UploadFileActivity;
import com.quarolor.testing.StandIns;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.EventBus.NotifyDiskUIEventBus;
import com.quarolor.webdav.activity.ChooseCopyPathActivity;
import com.quarolor.webdav.activity.MyTaskActivity;
import com.quarolor.webdav.download.DownLoadService;
import com.quarolor.webdav.uploadanddownload.TransferService;
import com.quarolor.webdav.uploadanddownload.UploadInfoRepository;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.DeviceStandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Uploads from the phone to the box: the upload screens pick phone files (from the media
 * store or the phone's storage) and queue them; the files land on the box stand-in's disk.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadJobsTest {
    private static final String TARGET = "/USB-disk-1/";
    /**
     * The box on a new port for each test: the JDK (unlike Android's client) would send an upload
     * down a kept-alive connection to the box of an earlier test, and fail.
     */
    private static int port = 18400;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private Application app;
    private File disk;
    private File phone;

    /** The phone's media store: the rows the test puts in, found by kind (images, video, audio). */
    public static class Media extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();

        static void add(String kind, File file, long bucket, String album, boolean music) {
            rows.add(new Object[]{kind, file.getPath(), file.getName(), file.length(), file.lastModified() / 1000, bucket, album, music ? 1 : 0});
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<String> names = new ArrayList<>();
            for (String c : new String[]{"kind", "_data", "_display_name", "_size", "date_modified", "bucket_id", "bucket_display_name", "is_music"}) {
                names.add(c);
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                String last = uri.getLastPathSegment();
                boolean match = uri.getPath().contains("/" + row[0] + "/")
                        && (!last.matches("[0-9]+") || rows.indexOf(row) == Integer.parseInt(last));
                if (selection != null && selection.startsWith("bucket_id")) {
                    match &= args[0].equals(String.valueOf(row[5]));
                } else if (selection != null && selection.startsWith("is_music")) {
                    match &= (int) row[7] != 0;
                }
                if (match) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row[names.indexOf(projection[i])];
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        disk = startDevice();
        StandIns.connectToDevice("token", "1").setDeviceIp("127.0.0.1:" + port);
        phone = Files.createTempDirectory("phone").toFile();
        Media.rows.clear();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        StandIns.waitFor("the uploads to end", 20, () -> UploadInfoRepository.getAll(app).stream()
                .allMatch(u -> u.getState() == 0 || u.getState() == -1));
        UploadInfoRepository.clearUploadData(app);
        StandIns.stopAll();
        ChooseCopyPathActivity.mCopyFileCallback = null;
        GlobalApplication.mCurrentConnectDevice = null;
        GlobalApplication.deviceInfos = null;
        GlobalApplication.connectType = ConnectType.Init;
        LoginManger.saveUserToken("");
    }

    @Test
    public void chooseWhatToUploadFromTheMainScreen() throws Exception {
        Robolectric.setupService(DownLoadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TransferService.class),
                Robolectric.setupService(TransferService.class).onBind(null));
        // On Wi-Fi with no box bound yet, the screen opens at once and starts no search (whose
        // timers and threads would outlive the test).
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        GlobalApplication.deviceInfos = null;
        MainActivity main = open(MainActivity.class, MainActivity.newIntent(app, ConnectType.Init));
        main.findViewById(R.id.img_upload).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(ShadowDialog.getLatestDialog() instanceof FileBrowserDialog);

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Before the disk tab has loaded there is no target yet: the upload screen asks for one.
        main.findViewById(R.id.img_upload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.file_browser_picture).performClick();
        assertNull(shadowOf(main).getNextStartedActivity().getStringExtra("intent_current_path"));

        // As on connecting: the disk tab opens the box's root, which uploads take as the first disk.
        StandIns.connectToDevice("token", "1").setDeviceIp("127.0.0.1:" + port);
        EventBus.getDefault().post(new NotifyDiskUIEventBus());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int[] choices = {R.id.file_browser_picture, R.id.file_browser_video, R.id.file_browser_audio, R.id.file_browser_folder};
        List<String> opened = new ArrayList<>();
        for (int choice : choices) {
            main.findViewById(R.id.img_upload).performClick();
            ShadowDialog.getLatestDialog().findViewById(choice).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            opened.add(next.getComponent().getShortClassName() + " " + next.getIntExtra("intent_file_type", -1));
            assertEquals(TARGET, next.getStringExtra("intent_current_path"));
        }
        assertEquals(Arrays.asList(".upload.activity.PictureFolderActivity -1", ".upload.activity.UploadFileActivity 1",
                ".upload.activity.UploadFileActivity 0", ".upload.activity.UploadDirActivity 0"), opened);
    }

    @Test
    public void uploadPhotosFromAnAlbumByDateToAChosenFolder() throws Exception {
        File a = photo("DCIM/Camera/a.jpg");
        File b = photo("DCIM/Camera/b.jpg");
        File c = photo("Pictures/Shots/c.jpg");
        Media.add("images", a, 11, "Camera", false);
        Media.add("images", b, 11, "Camera", false);
        Media.add("images", c, 22, "Shots", false);
        new File(disk, "photos").mkdirs();

        PictureFolderActivity folders = open(PictureFolderActivity.class, new Intent().putExtra("intent_current_path", TARGET));
        GridView grid = folders.findViewById(R.id.grid);
        StandIns.waitFor("the albums", 10, () -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 0, 0);
        Intent dates = shadowOf(folders).getNextStartedActivity();
        assertEquals(11, dates.getLongExtra("intent_bucket_id", -1));

        PictureDateActivity picker = open(PictureDateActivity.class, dates);
        StandIns.waitFor("the pictures", 10, () -> all(picker.getWindow().getDecorView(), R.id.iv_date_pic1).size() == 1);
        all(picker.getWindow().getDecorView(), R.id.iv_date_pic2).get(0).performClick();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.llyt_date_pic_upload_to).getVisibility());
        picker.findViewById(R.id.rlyt_date_pic_upload_to).performClick();
        assertEquals(ChooseCopyPathActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        ChooseCopyPathActivity.mCopyFileCallback.doCopy(TARGET + "photos/");
        assertEquals(TARGET + "photos/", ((TextView) picker.findViewById(R.id.text_path)).getText().toString());

        picker.findViewById(R.id.btn_date_pic_upload).performClick();
        assertEquals("添加至上传列表", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
        File uploaded = new File(disk, "photos/" + b.getName());
        StandIns.waitFor("the photo on the box", 10, uploaded::exists);
        assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(uploaded.toPath()));
        assertFalse(new File(disk, "photos/" + a.getName()).exists());
    }

    @Test
    public void photoUploadNeedsATargetAndEmptyAlbumsShowNothing() throws Exception {
        PictureFolderActivity none = open(PictureFolderActivity.class, new Intent());
        StandIns.waitFor("the empty album list", 10, () -> none.findViewById(R.id.data_empty).getVisibility() == View.VISIBLE);

        Media.add("images", photo("DCIM/a.jpg"), 11, "DCIM", false);
        PictureDateActivity empty = open(PictureDateActivity.class, new Intent().putExtra("intent_bucket_id", 99L));
        StandIns.waitFor("the empty album", 10, () -> empty.findViewById(R.id.data_empty).getVisibility() == View.VISIBLE);

        PictureDateActivity picker = open(PictureDateActivity.class, new Intent().putExtra("intent_bucket_id", 11L));
        StandIns.waitFor("the picture", 10, () -> all(picker.getWindow().getDecorView(), R.id.iv_date_pic1).size() == 1);
        all(picker.getWindow().getDecorView(), R.id.iv_date_pic1).get(0).performClick();
        picker.findViewById(R.id.btn_date_pic_upload).performClick();
        assertEquals("请先选择上传的路径", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void uploadVideosOrMusicFromTheMediaStore() throws Exception {
        File film = photo("Movies/film.mp4");
        Media.add("video", film, 0, null, false);
        Media.add("audio", photo("Music/song.mp3"), 0, null, true);
        Media.add("audio", photo("Ringtones/ring.ogg"), 0, null, false);

        UploadFileActivity videos = open(UploadFileActivity.class, new Intent().putExtra("intent_file_type", 1).putExtra("intent_current_path", TARGET));
        ListView list = videos.findViewById(R.id.list);
        StandIns.waitFor("the videos", 10, () -> list.getCount() == 2);
        list.performItemClick(null, 0, 0);
        assertEquals("已选中1项", ((TextView) videos.findViewById(R.id.tv_title_location)).getText().toString());
        click(videos.findViewById(R.id.btn_date_pic_upload));
        assertTrue(videos.isFinishing());
        StandIns.waitFor("the video on the box", 10, () -> new File(disk, "film.mp4").exists());

        // Music lists only what the media store marks as music; with nothing selected the button does nothing.
        UploadFileActivity music = open(UploadFileActivity.class, new Intent().putExtra("intent_file_type", 0).putExtra("intent_current_path", TARGET));
        ListView songs = music.findViewById(R.id.list);
        StandIns.waitFor("the songs", 10, () -> songs.getCount() == 2);
        assertEquals("上传音乐", ((TextView) music.findViewById(R.id.tv_title_location)).getText().toString());
        click(music.findViewById(R.id.btn_date_pic_upload));
        assertFalse(music.isFinishing());
    }

    @Test
    public void uploadFilesBrowsedOnThePhonesStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        new File(sd, "Download").mkdirs();
        Files.write(new File(sd, "notes.txt").toPath(), "notes".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(sd, ".hidden").toPath(), "x".getBytes(StandardCharsets.UTF_8));

        UploadDirActivity browser = open(UploadDirActivity.class, new Intent().putExtra("intent_current_path", TARGET));
        ListView list = browser.findViewById(R.id.list);
        StandIns.waitFor("the storage roots", 10, () -> list.getCount() == 2);
        assertEquals(View.GONE, browser.findViewById(R.id.action_edit).getVisibility());
        list.performItemClick(null, 0, 0);
        StandIns.waitFor("the storage's files", 10, () -> names(list).contains("notes.txt") && names(list).contains("Download"));
        assertFalse(names(list).contains(".hidden"));

        // Choosing shows the files only; the one picked goes to the folder the upload started from.
        click(browser.findViewById(R.id.action_edit));
        StandIns.waitFor("the choice list", 10, () -> !names(list).contains("Download"));
        list.performItemClick(null, names(list).indexOf("notes.txt"), 0);
        assertEquals(View.VISIBLE, browser.findViewById(R.id.llyt_date_pic_upload_to).getVisibility());
        click(browser.findViewById(R.id.btn_date_pic_upload));
        assertEquals("添加至上传列表", ShadowToast.getTextOfLatestToast());
        assertTrue(browser.isFinishing());
        StandIns.waitFor("the file on the box", 10, () -> new File(disk, "notes.txt").exists());
    }

    @Test
    public void aFileSharedFromAnotherAppGoesToTheDisk() throws Exception {
        Robolectric.setupService(DownLoadService.class);
        File doc = photo("Documents/report 1.pdf");
        Media.add("images", photo("DCIM/shot.jpg"), 11, "DCIM", false);

        open(MyTaskActivity.class, share(Uri.fromFile(doc)));
        assertEquals("正在上传到硬盘", ShadowToast.getTextOfLatestToast());
        open(MyTaskActivity.class, share(Uri.parse("content://media/external/images/media/0")));
        StandIns.waitFor("both files on the box", 10, () -> new File(disk, "report 1.pdf").exists() && new File(disk, "shot.jpg").exists());
    }

    @Test
    public void sharingIsRefusedOrSentToSignInFirst() throws Exception {
        Robolectric.setupService(DownLoadService.class);
        File own = new File(app.getApplicationInfo().dataDir, "files/own.txt");
        own.getParentFile().mkdirs();
        Files.write(own.toPath(), "own".getBytes(StandardCharsets.UTF_8));
        open(MyTaskActivity.class, share(Uri.fromFile(own)));
        assertEquals("不支持该格式文件分享", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        open(MyTaskActivity.class, new Intent(Intent.ACTION_SEND));
        assertEquals("不支持该格式文件分享", ShadowToast.getTextOfLatestToast());
        assertTrue(UploadInfoRepository.getAll(app).isEmpty());

        GlobalApplication.mCurrentConnectDevice = null;
        MyTaskActivity offline = open(MyTaskActivity.class, share(Uri.fromFile(own)));
        assertEquals("com.quarolor.quarolor.main.activity.WelcomeActivity", shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
        LoginManger.saveUserToken("");
        MyTaskActivity signedOut = open(MyTaskActivity.class, share(Uri.fromFile(own)));
        assertEquals("com.quarolor.quarolor.login.activity.LoginActivity", shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signedOut.isFinishing());
    }

    /** The upload picker of the remote-download page: the one file picked goes to the box folder chosen. */
    @Test
    public void pickOneLocalFileForRemoteDownloadAndUploadItToAChosenFolder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        Files.write(new File(sd, "a.torrent").toPath(), "a".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(sd, "b.torrent").toPath(), "b".getBytes(StandardCharsets.UTF_8));

        RemoteUploadFileActivity picker = open(RemoteUploadFileActivity.class, new Intent());
        ListView list = picker.findViewById(R.id.list);
        StandIns.waitFor("the storage roots", 10, () -> list.getCount() == 2);
        list.performItemClick(null, 0, 0);
        StandIns.waitFor("the storage's files", 10, () -> names(list).contains("b.torrent"));
        list.performItemClick(null, names(list).indexOf("a.torrent"), 0);
        list.performItemClick(null, names(list).indexOf("b.torrent"), 0);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.rlyt_date_pic_upload_to).getVisibility());
        assertEquals(1, selected(list));

        new File(disk, "bt").mkdirs();
        click(picker.findViewById(R.id.btn_date_pic_upload));
        assertEquals(ChooseCopyPathActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        ChooseCopyPathActivity.mCopyFileCallback.doCopy(TARGET + "bt/");
        assertEquals("添加至上传列表", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
        File uploaded = new File(disk, "bt/b.torrent");
        StandIns.waitFor("the torrent on the box", 10, () -> uploaded.length() == 1);
        assertEquals("b", new String(Files.readAllBytes(uploaded.toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(disk, "bt/a.torrent").exists());
    }

    private static File startDevice() throws Exception {
        File disk = Files.createTempDirectory("box").resolve("disk").toFile();
        disk.mkdirs();
        DeviceStandIn.start(disk, StandIns.SERIAL, ++port, new File(disk.getParentFile(), "device-state.json"));
        return disk;
    }

    private File photo(String path) throws Exception {
        File f = new File(phone, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), ("picture " + path).getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private Intent share(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        return uri == null ? intent : intent.putExtra(Intent.EXTRA_STREAM, uri);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.quarolor.utils.bean.IBigFile) {
                names.add(((com.quarolor.utils.bean.IBigFile) item).getName());
            }
        }
        return names;
    }

    private static int selected(ListView list) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.quarolor.utils.bean.IBigFile && ((com.quarolor.utils.bean.IBigFile) item).isSelected()) {
                n++;
            }
        }
        return n;
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent.setClass(app, type)).setup();
        screens.add(c);
        return c.get();
    }

    private static List<View> all(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id && root.getVisibility() == View.VISIBLE) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }
}
