/*
 * Drives the app's screens under Robolectric against DeviceStandIn on loopback, checking the
 * download and upload paths as a user sees them: the disk browser queues a file or folder,
 * MyTaskActivity lists uploads and downloads and starts, pauses or deletes them, and
 * MyDownloadActivity with LocalImageActivity opens, shares and deletes what is on the phone. setUp
 * starts the device on a new port, connects the app to it, starts DownLoadService for the serial,
 * and points FileHelper's download folder into this test's external storage. Every screen opened
 * through open() is recorded so that tearDown can destroy it. tearDown then removes tasks, files
 * and upload rows, and restores the statics that setUp and the app change.
 */
package com.quarolor.webdav;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarolor.quarolor.aboutme.activity.MyDownloadActivity;
import com.quarolor.testing.StandIns;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.webdav.EventBus.NotifyDiskUIEventBus;
import com.quarolor.webdav.activity.LocalImageActivity;
import com.quarolor.webdav.activity.MyTaskActivity;
import com.quarolor.webdav.bean.MyDownloadFile;
import com.quarolor.webdav.download.DownLoadManager;
import com.quarolor.webdav.download.DownLoadService;
import com.quarolor.webdav.download.TaskInfo;
import com.quarolor.webdav.download.dbcontrol.DataKeeper;
import com.quarolor.webdav.download.dbcontrol.FileHelper;
import com.quarolor.webdav.download.dbcontrol.bean.SQLDownLoadInfo;
import com.quarolor.webdav.fragment.ShowDataFragment;
import com.quarolor.webdav.upload.uploadmanager.UploadManager;
import com.quarolor.webdav.uploadanddownload.TransferService;
import com.quarolor.webdav.uploadanddownload.UploadInfoRepository;
import com.quarolor.webdav.utils.SDCardManager;

import device.DeviceStandIn;

import greenDao.UploadInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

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
import org.robolectric.shadows.ShadowToast;
import org.videolan.vlc.PlaybackService;
import org.videolan.vlc.gui.video.VideoPlayerActivity;

/**
 * Downloads to the phone and the transfer list: the disk browser queues a download, the
 * task screen shows and handles uploads and downloads, "my downloads" and its picture viewer open
 * what came down; against the box stand-in's disk.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTaskJobsTest {
    /**
     * The box on a new port for each test: the JDK (unlike Android's client) would send an upload
     * down a kept-alive connection to the box of an earlier test, and fail.
     */
    private static int port = 18500;
    /**
     * Every activity built by open(), paused, stopped and destroyed in tearDown.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private Application app;
    private File disk;
    private DownLoadManager manager;
    /**
     * FileHelper's download path as it was before setUp replaced it; tearDown puts it back.
     */
    private String downloads;

    /** Stands where MainActivity's disk tab holds ShowDataFragment (TYPE 2). */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // A bare FrameLayout with a generated ID is the container the fragment is placed into.
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(View.generateViewId());
            setContentView(content);
            ShowDataFragment files = new ShowDataFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("TYPE", 2);
            files.setArguments(arguments);
            // commitNow adds the fragment at once, so its list exists by the time the test looks
            // up R.id.list.
            getSupportFragmentManager().beginTransaction().replace(content.getId(), files).commitNow();
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new temporary folder per test, with the disk as a "disk" subfolder.
        disk = Files.createTempDirectory("box").resolve("disk").toFile();
        disk.mkdirs();
        // The port is incremented before use, so the first test runs on 18501; the state file sits
        // beside the disk folder rather than inside it.
        DeviceStandIn.start(disk, StandIns.SERIAL, ++port, new File(disk.getParentFile(), "device-state.json"));
        // Points the app's current device at the loopback address and this test's port.
        StandIns.connectToDevice("token", "1").setDeviceIp("127.0.0.1:" + port);
        // The nine bytes of "RIFF song" are the length the download waits below check for.
        write("song.wav", "RIFF song");
        new File(disk, "docs").mkdirs();
        // Granted up front, so the screens reach the file system without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As the main screen does on connecting: the download service runs for the box's serial.
        Robolectric.setupService(DownLoadService.class);
        manager = DownLoadService.getDownLoadManager();
        manager.changeUser(StandIns.SERIAL);
        // The box's folder in this test's storage, as a new process has it (FileHelper fixed its
        // base when an earlier test loaded it), so that the FileProvider hands its files out.
        downloads = FileHelper.dowloadFilePath;
        // The folder is rebuilt under the external storage of this test, with the serial as its
        // middle folder.
        FileHelper.dowloadFilePath = new File(Environment.getExternalStorageDirectory(), "quarolor/" + StandIns.SERIAL + "/FileDownLoad").getPath();
        // Drops the folders FileProvider cached for an earlier test's storage, so it resolves the
        // new path.
        clearFileProviderRoots();
    }

    /** FileProvider caches the folders of a test's storage in a static that would outlive the test. */
    private static void clearFileProviderRoots() throws Exception {
        // Reaches the private static cache by reflection and empties the map.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() throws Exception {
        // Screens are torn down first, so none of them reacts to the deletions that follow.
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        for (TaskInfo task : manager.getAllTask()) {
            manager.deleteTask(task.getTaskID());
        }
        // Empty or missing folders give null, which is treated as no files.
        File[] downloaded = new File(FileHelper.dowloadFilePath).listFiles();
        for (File f : downloaded == null ? new File[0] : downloaded) {
            delete(f);
        }
        // Waits up to 20 s until no upload row is left in state 2 before the rows are cleared.
        StandIns.waitFor("the uploads to end", 20, () -> UploadInfoRepository.getAll(app).stream()
                .allMatch(u -> u.getState() != 2));
        UploadInfoRepository.clearUploadData(app);
        DeviceStandIn.stop();
        FileHelper.dowloadFilePath = downloads;
        clearFileProviderRoots();
        // Clears the connection statics the app sets, so the next test starts unconnected.
        GlobalApplication.mCurrentConnectDevice = null;
        GlobalApplication.deviceInfos = null;
        GlobalApplication.connectType = ConnectType.Init;
    }

    @Test
    public void downloadAFileFromTheDiskBrowserIntoMyDownloads() throws Exception {
        Host host = open(Host.class, new Intent());
        // The event is posted once the fragment is up; the test then waits for the disk row to
        // appear.
        EventBus.getDefault().post(new NotifyDiskUIEventBus());
        ListView list = ((PullToRefreshListView) host.findViewById(R.id.list)).getRefreshableView();
        // Tapping the disk's top area opens it to list its files.
        waitForRow(list, "USB-disk-1").findViewById(R.id.topRelative).performClick();
        waitForRow(list, "song.wav");

        rowAction(list, "song.wav", R.id.op_download_1);
        // Compares the app's own toast text for a queued task.
        assertEquals("任务已添加到下载队列", ShadowToast.getTextOfLatestToast());
        File local = new File(FileHelper.dowloadFilePath, "(song.wav)song.wav");
        // Polls up to 10 s until the local copy holds all 9 bytes.
        StandIns.waitFor("the download", 10, () -> local.length() == 9);
        assertArrayEquals(Files.readAllBytes(new File(disk, "song.wav").toPath()), Files.readAllBytes(local.toPath()));

        // Asked again it is refused as queued already; a folder is not downloaded.
        rowAction(list, "song.wav", R.id.op_download_1);
        assertEquals("已存在任务列表", ShadowToast.getTextOfLatestToast());
        rowAction(list, "docs", R.id.op_download_1);
        assertEquals("暂不支持下载文件夹", ShadowToast.getTextOfLatestToast());

        // What came down is in "my downloads".
        MyDownloadActivity mine = open(MyDownloadActivity.class, new Intent());
        ListView rows = ((PullToRefreshListView) mine.findViewById(R.id.lv_has_data)).getRefreshableView();
        // The adapter count includes PullToRefreshListView's header and footer views, which are
        // taken off to count files.
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // Lets pending layout run, so the first file row exists as a child view.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(local.getName(), ((TextView) rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.downloadName)).getText().toString());
    }

    @Test
    public void transferListShowsUploadsAndDownloadsAndDeletesTheChosen() throws Exception {
        File photo = local("photo.jpg");
        // photo.jpg exists locally and should finish; none.jpg was never written, so that upload
        // should fail.
        long done = upload(photo, url("photo.jpg"));
        long failed = upload(new File(photo.getParent(), "none.jpg"), url("none.jpg"));
        manager.addTask("song.wav", url("song.wav"), "song.wav");
        // Waits for the upload states 0 and -1 and for the single download to reach 9 bytes before
        // the screen opens.
        StandIns.waitFor("the transfers to end", 10, () -> state(done) == 0 && state(failed) == -1
                && manager.getAllTask().get(0).getDownFileSize() == 9);

        MyTaskActivity tasks = open(MyTaskActivity.class, MyTaskActivity.newIntent(app, StandIns.SERIAL, "1"));
        RecyclerView uploads = recycler(tasks, "uploadTaskFragment");
        // Rows read as header, name and percent; the finished upload carries a header and no
        // percent, and the failed one shows its failure text in the percent slot.
        StandIns.waitFor("the uploads", 10, () -> rows(uploads).equals(Arrays.asList("已上传 photo.jpg ", "none.jpg 任务失败")));

        // Edit, tick the failed one and delete it: its record goes.
        tasks.findViewById(R.id.tv_edit_button).performClick();
        rowOf(uploads, "none.jpg").findViewById(R.id.checkbox).performClick();
        shadowOf(tasks).clickMenuItem(R.id.deleteItem);
        // Confirms the delete dialog through its right-hand button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        // The failed upload's row is gone from the database, not just from the list.
        assertEquals(null, UploadInfoRepository.getWithId(app, failed));
        StandIns.waitFor("the upload left", 10, () -> rows(uploads).equals(Arrays.asList("已上传 photo.jpg ")));

        // Switches the task screen to the download tab before the download list is read.
        tasks.findViewById(R.id.downloadTxt).performClick();
        RecyclerView downloads = recycler(tasks, "downloadTaskFragment");
        StandIns.waitFor("the downloads", 10, () -> rows(downloads).equals(Arrays.asList("已下载 song.wav ")));
    }

    @Test
    public void startOrPauseAllTransfersFromTheMoreMenu() throws Exception {
        List<Socket> held = new CopyOnWriteArrayList<>();
        List<String> requests = new CopyOnWriteArrayList<>();
        // A server that accepts and reads but never replies, so a transfer to it stays running
        // until paused.
        try (ServerSocket silent = new ServerSocket(0)) {
            Thread accept = new Thread(() -> {
                try {
                    while (true) {
                        // Keeps each socket open, so the client waits rather than seeing the
                        // connection close.
                        Socket s = silent.accept();
                        held.add(s);
                        // Records only each request's first line, which the waits below match on.
                        requests.add(new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine());
                    }
                } catch (Exception ignored) {
                }
            });
            // A daemon thread does not keep the JVM alive; it leaves its loop once the
            // ServerSocket is closed and accept throws.
            accept.setDaemon(true);
            accept.start();
            String stuck = "http://127.0.0.1:" + silent.getLocalPort() + "/USB-disk-1/";

            // Transfers left waiting, as after a restart: an upload and a download to the box, and
            // one of each to a box that takes the request and never answers.
            long waiting = saveUpload(local("photo.jpg"), url("photo.jpg"));
            long hanging = saveUpload(local("other.jpg"), stuck + "other.jpg");
            saveDownload("song.wav", url("song.wav"));
            saveDownload("slow.wav", stuck + "slow.wav");
            // Calling changeUser after the download rows are saved lets the manager pick them up.
            manager.changeUser(StandIns.SERIAL);

            MyTaskActivity tasks = open(MyTaskActivity.class, MyTaskActivity.newIntent(app, StandIns.SERIAL, "1"));
            // Start all on the upload tab, which is the one shown first.
            more(tasks, R.id.allStartLinear);
            StandIns.waitFor("the upload, then the one that hangs", 10, () -> state(waiting) == 0
                    && requests.contains("PUT /USB-disk-1/other.jpg HTTP/1.1"));
            // The upload to the box has written its file to the disk.
            assertTrue(new File(disk, "photo.jpg").isFile());
            more(tasks, R.id.allStopLinear);
            // After stop all, the test expects the upload stuck on the silent server to be in
            // state 3.
            assertEquals(3, state(hanging));

            // The same more menu then acts on downloads once their tab is chosen.
            tasks.findViewById(R.id.downloadTxt).performClick();
            more(tasks, R.id.allStartLinear);
            StandIns.waitFor("the download, and the other running", 10, () -> requests.contains("GET /USB-disk-1/slow.wav HTTP/1.1")
                    && new File(FileHelper.dowloadFilePath, "(song.wav)song.wav").length() == 9);
            // The download to the silent server is still marked running before stop, and not
            // after.
            assertTrue(downloading("slow.wav"));
            more(tasks, R.id.allStopLinear);
            assertFalse(downloading("slow.wav"));
        } finally {
            // Closes the held sockets even on failure; the ServerSocket is closed by the
            // try-with-resources.
            for (Socket s : held) {
                s.close();
            }
        }
    }

    @Test
    public void myDownloadsOpenEachKindOfFile() throws Exception {
        // The app's cache folder, which is what "my downloads" lists.
        File folder = new File(SDCardManager.getCachePath());
        long time = 1500000000000L;
        for (String name : new String[]{"notes.xyz", "clip.mp4", "a.jpg"}) {
            File f = new File(folder, name);
            Files.write(f.toPath(), name.getBytes(StandardCharsets.UTF_8));
            // Each file is one second newer than the last, so a.jpg is newest and notes.xyz
            // oldest.
            f.setLastModified(time += 1000);
        }
        MyDownloadActivity mine = open(MyDownloadActivity.class, new Intent());
        ListView rows = ((PullToRefreshListView) mine.findViewById(R.id.lv_has_data)).getRefreshableView();
        int first = rows.getHeaderViewsCount();

        // Newest first: the first row is a.jpg, the next clip.mp4 and the last notes.xyz.
        rows.performItemClick(null, first, 0);
        Intent viewer = shadowOf(mine).getNextStartedActivity();
        assertEquals(LocalImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(new File(folder, "a.jpg").getAbsolutePath(), viewer.getStringExtra(LocalImageActivity.URL));
        rows.performItemClick(null, first + 1, 0);
        Intent player = shadowOf(mine).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(folder, "clip.mp4")), player.getData());
        rows.performItemClick(null, first + 2, 0);
        // The unknown type is offered as ACTION_SEND wrapped in another intent's EXTRA_INTENT; the
        // inner intent is the one checked.
        Intent send = shadowOf(mine).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The file is shared through the app's FileProvider authority, which is why setUp pointed
        // storage and cleared the cache.
        assertEquals(FileProvider.getUriForFile(app, "com.quarolor.quarolor.fileProvider", new File(folder, "notes.xyz")),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        for (File f : folder.listFiles()) {
            f.delete();
        }
        // Reopened once the folder is emptied, the screen shows its empty view.
        MyDownloadActivity none = open(MyDownloadActivity.class, new Intent());
        assertEquals(View.VISIBLE, none.findViewById(R.id.dataEmpty).getVisibility());
    }

    @Test
    public void downloadedPicturesAreSwipedSharedAndDeleted() throws Exception {
        File folder = new File(SDCardManager.getCachePath());
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            Files.write(new File(folder, name).toPath(), name.getBytes(StandardCharsets.UTF_8));
        }
        MyDownloadActivity mine = open(MyDownloadActivity.class, new Intent());
        ListView rows = ((PullToRefreshListView) mine.findViewById(R.id.lv_has_data)).getRefreshableView();
        // Opens whichever picture is listed first; the two files share no set order, so the name
        // is read from the intent.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Intent open = shadowOf(mine).getNextStartedActivity();
        String shown = new File(open.getStringExtra(LocalImageActivity.URL)).getName();

        LocalImageActivity viewer = open(LocalImageActivity.class, open);
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(shown, text(viewer, R.id.pictureNameTxt));
        // With two pages, 1 - current selects the other page, whether the first page shown was 0
        // or 1.
        int other = 1 - pager.getCurrentItem();
        pager.setCurrentItem(other);
        shadowOf(Looper.getMainLooper()).idle();
        // The counter is 1-based: page 1 reads "2/2".
        assertEquals((other + 1) + "/2", text(viewer, R.id.pictureNumTxt));
        String swiped = text(viewer, R.id.pictureNameTxt);
        assertFalse(shown.equals(swiped));
        // The bar with share and delete shows with the picture.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.bottomLinear).getVisibility());

        viewer.findViewById(R.id.sharedLinear).performClick();
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FileProvider.getUriForFile(app, "com.quarolor.quarolor.fileProvider", new File(folder, swiped)),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The share intent grants read access to the URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Deleted from the phone; the other picture is left.
        viewer.findViewById(R.id.deleteLinear).performClick();
        // Runs the queued main-thread work that the delete posts before the toast and the pager
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(folder, swiped).exists());
        assertEquals(1, pager.getAdapter().getCount());
        // After deleting the swiped picture, the viewer shows the one it opened with.
        assertEquals(shown, text(viewer, R.id.pictureNameTxt));

        // Opened without the picture to show, it says it cannot.
        open(LocalImageActivity.class, new Intent());
        assertEquals("无法预览图片，请稍后再试...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingTheOnlyDownloadedPictureLeavesTheViewerEmpty() throws Exception {
        File picture = new File(SDCardManager.getCachePath(), "a.jpg");
        Files.write(picture.toPath(), "a.jpg".getBytes(StandardCharsets.UTF_8));
        MyDownloadActivity mine = open(MyDownloadActivity.class, new Intent());
        ListView rows = ((PullToRefreshListView) mine.findViewById(R.id.lv_has_data)).getRefreshableView();
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        LocalImageActivity viewer = open(LocalImageActivity.class, shadowOf(mine).getNextStartedActivity());

        viewer.findViewById(R.id.deleteLinear).performClick();
        // Asks for a layout so the emptied pager and counter redraw when the looper idles.
        viewer.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picture.exists());
        // With no pictures left, the counter reads "0/0".
        assertEquals("0/0", text(viewer, R.id.pictureNumTxt));
        assertEquals(0, ((ViewPager) viewer.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void aFolderChosenInTheDiskBrowserComesDownWithItsFiles() throws Exception {
        write("docs/a.txt", "aaa");
        // A nested folder, so the download has to go more than one level down.
        new File(disk, "docs/sub").mkdirs();
        write("docs/sub/b.txt", "bb");
        // The transfer service the disk tab starts and binds, as the system creates it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TransferService.class),
                Robolectric.setupService(TransferService.class).onBind(null));
        Host host = open(Host.class, new Intent());
        EventBus.getDefault().post(new NotifyDiskUIEventBus());
        ListView list = ((PullToRefreshListView) host.findViewById(R.id.list)).getRefreshableView();
        waitForRow(list, "USB-disk-1").findViewById(R.id.topRelative).performClick();
        // A long press, not a tap, opens the popup that holds the folder download action.
        waitForRow(list, "docs").findViewById(R.id.topRelative).performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.op_download).performClick();

        // The folder lands under its own name, without the parenthesised task ID that single files
        // get.
        File local = new File(FileHelper.dowloadFilePath, "docs");
        // Both files must reach full size: 3 bytes for a.txt and 2 for sub/b.txt.
        StandIns.waitFor("the folder", 10, () -> new File(local, "a.txt").length() == 3 && new File(local, "sub/b.txt").length() == 2);
        assertEquals("aaa", new String(Files.readAllBytes(new File(local, "a.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void finishedDownloadsOpenFromTheTransferList() throws Exception {
        write("pic.jpg", "jpg");
        write("notes.pdf", "%PDF");
        for (String name : new String[]{"pic.jpg", "song.wav", "notes.pdf"}) {
            manager.addTask(name, url(name), name);
        }
        // Each task must know a nonzero size and have downloaded all of it before the screen
        // opens.
        StandIns.waitFor("the downloads", 10, () -> manager.getAllTask().stream()
                .allMatch(t -> t.getFileSize() > 0 && t.getDownFileSize() == t.getFileSize()));
        MyTaskActivity tasks = open(MyTaskActivity.class, MyTaskActivity.newIntent(app, StandIns.SERIAL, "1"));
        tasks.findViewById(R.id.downloadTxt).performClick();
        RecyclerView downloads = recycler(tasks, "downloadTaskFragment");
        StandIns.waitFor("the downloads", 10, () -> rows(downloads).size() == 3);

        rowOf(downloads, "pic.jpg").findViewById(R.id.mainLinear).performClick();
        Intent viewer = shadowOf(tasks).getNextStartedActivity();
        assertEquals(LocalImageActivity.class.getName(), viewer.getComponent().getClassName());
        // An image opens the picture viewer with the plain path of the downloaded file.
        assertEquals(new File(FileHelper.dowloadFilePath, "(pic.jpg)pic.jpg").getPath(), viewer.getStringExtra(LocalImageActivity.URL));
        rowOf(downloads, "song.wav").findViewById(R.id.mainLinear).performClick();
        // Audio starts the VLC PlaybackService with a one-item list of the file's URI.
        List<Uri> songs = playback().getParcelableArrayListExtra(PlaybackService.EXTRA_MEDIA);
        assertEquals(Arrays.asList(Uri.fromFile(new File(FileHelper.dowloadFilePath, "(song.wav)song.wav"))), songs);
        rowOf(downloads, "notes.pdf").findViewById(R.id.mainLinear).performClick();
        Intent view = shadowOf(tasks).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Any other type is sent out as ACTION_VIEW on a FileProvider URI.
        assertEquals(FileProvider.getUriForFile(app, "com.quarolor.quarolor.fileProvider",
                new File(FileHelper.dowloadFilePath, "(notes.pdf)notes.pdf")), view.getData());
    }

    @Test
    public void myDownloadsDeletesTheCheckedFiles() throws Exception {
        // Three files with no set order; the rows are read back by position instead of by name.
        File folder = new File(SDCardManager.getCachePath());
        for (String name : new String[]{"a.txt", "b.txt", "c.txt"}) {
            Files.write(new File(folder, name).toPath(), name.getBytes(StandardCharsets.UTF_8));
        }
        MyDownloadActivity mine = open(MyDownloadActivity.class, new Intent());
        ListView rows = ((PullToRefreshListView) mine.findViewById(R.id.lv_has_data)).getRefreshableView();
        int first = rows.getHeaderViewsCount();
        File one = ((MyDownloadFile) rows.getItemAtPosition(first)).getFile();
        File other = ((MyDownloadFile) rows.getItemAtPosition(first + 2)).getFile();
        File kept = ((MyDownloadFile) rows.getItemAtPosition(first + 1)).getFile();

        // A long press starts selecting; taps check.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, first + 1, 0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_delete_check).getVisibility());
        rows.performItemClick(null, first, 0);
        rows.performItemClick(null, first + 2, 0);
        // The header text counts the checked rows.
        assertEquals("已选中2项", text(mine, R.id.pictureNameTxt));
        mine.findViewById(R.id.tv_delete_check).performClick();
        // Deletion completes later, so the test waits up to 10 s for one data row to remain.
        StandIns.waitFor("the deletion", 10, () -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);
        assertFalse(one.exists());
        assertFalse(other.exists());
        assertTrue(kept.exists());
        // The untouched middle file moves up to the first data position.
        assertEquals(kept, ((MyDownloadFile) rows.getItemAtPosition(first)).getFile());
    }

    private Intent playback() {
        // Takes started services one at a time until PlaybackService's intent turns up; any others
        // are used up along the way.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (PlaybackService.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError("no playback");
    }

    private String url(String name) {
        return "http://127.0.0.1:" + port + "/USB-disk-1/" + name;
    }

    private File local(String name) throws Exception {
        // A new temporary folder for each call, so files of the same name do not collide.
        File f = new File(Files.createTempDirectory("phone").toFile(), name);
        Files.write(f.toPath(), ("bytes of " + name).getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** Queued as the upload screens queue a file. */
    private long upload(File from, String to) {
        // Uses the shared UploadManager and returns the new upload row's ID.
        return UploadManager.getUploadManger(app).enqueue(new UploadManager.Request(Uri.parse(to), app)
                .setFileUri(Uri.parse("file://" + from.getPath())).setMimeType("image/jpeg"));
    }

    /** An upload record waiting (state 1) with nothing running it. */
    private long saveUpload(File from, String to) {
        Uri uri = Uri.parse(to);
        // The record takes its name from the URL's last path segment and its host and port from
        // the authority.
        return UploadInfoRepository.insertOrUpdate(app, new UploadInfo(null, "root", uri.getLastPathSegment(), from.getPath(), to,
                new Date(), 0, 1, false, from.length(), to.hashCode(), uri.getAuthority(), "1", -1, 0L));
    }

    private void saveDownload(String name, String url) {
        // No sizes are set, so the manager begins the task from scratch when it loads it.
        SQLDownLoadInfo info = new SQLDownLoadInfo();
        info.setUserID(StandIns.SERIAL);
        info.setTaskID(name);
        info.setUrl(url);
        info.setFilePath(new File(FileHelper.dowloadFilePath, "(" + name + ")" + name).getPath());
        info.setFileName(name);
        new DataKeeper(app).saveDownLoadInfo(info);
    }

    private int state(long id) {
        UploadInfo info = UploadInfoRepository.getWithId(app, id);
        // A missing row reads as -9, a value no wait in these tests matches.
        return info == null ? -9 : info.getState();
    }

    private boolean downloading(String taskId) {
        for (TaskInfo task : manager.getAllTask()) {
            if (task.getTaskID().equals(taskId)) {
                return task.isOnDownloading();
            }
        }
        // An unknown task ID counts as not downloading.
        return false;
    }

    private static void more(MyTaskActivity tasks, int choice) {
        // Opens the more popup, taps the chosen item, then idles the main looper so the clicks
        // take effect.
        tasks.findViewById(R.id.otherOperationLinear).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView recycler(MyTaskActivity tasks, String tag) {
        // Finds a tab's list through its fragment tag; that fragment must already have its view.
        return tasks.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recycleView);
    }

    /** Each row as its header (when shown), name and percent text (when shown). */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Only rows laid out as children are read, so the result covers the visible rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String header = row.findViewById(R.id.tipLinear).getVisibility() == View.VISIBLE ? text(row, R.id.tipRightTxt) + " " : "";
            String percent = row.findViewById(R.id.precentText).getVisibility() == View.VISIBLE ? text(row, R.id.precentText) : "";
            rows.add(header + text(row, R.id.fileNameTxt) + " " + percent);
        }
        return rows;
    }

    /**
     * Fails the test when no visible row has the name.
     */
    private static View rowOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.fileNameTxt).equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private File write(String path, String text) throws Exception {
        File f = new File(disk, path);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static void delete(File f) {
        // Depth first: children go before their folder, since a non-empty folder is not deleted.
        File[] kids = f.listFiles();
        for (File k : kids == null ? new File[0] : kids) {
            delete(k);
        }
        f.delete();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() carries the activity through create, start and resume before it is handed back.
        ActivityController<T> c = Robolectric.buildActivity(type, intent.setClass(app, type)).setup();
        screens.add(c);
        return c.get();
    }

    private static View row(ListView list, String name) {
        // Idles first so posted list updates are drawn; returns null if no child has the name.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.fileNameTxt);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static View waitForRow(ListView list, String name) throws Exception {
        // Polls up to 10 s, then looks the row up again for the caller.
        StandIns.waitFor("row " + name, 10, () -> row(list, name) != null);
        return row(list, name);
    }

    private static void rowAction(ListView list, String name, int action) {
        // Opens the row's action bar only when it is hidden, since clicking the arrow while it is
        // open would close it; the row is looked up again before each click.
        if (row(list, name).findViewById(R.id.bottom_action_bar_1).getVisibility() != View.VISIBLE) {
            row(list, name).findViewById(R.id.arrowImg).performClick();
        }
        row(list, name).findViewById(action).performClick();
    }
}
