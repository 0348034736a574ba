package com.quarolor.webdav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarolor.quarolor.main.activity.MainActivity;
import com.quarolor.testing.StandIns;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.webdav.EventBus.NotifyDiskUIEventBus;
import com.quarolor.webdav.activity.ChooseCopyPathActivity;
import com.quarolor.webdav.activity.ImageActivity;
import com.quarolor.webdav.cachefolders.CacheFoldersManager;
import com.quarolor.webdav.download.DownLoadService;
import com.quarolor.webdav.download.dbcontrol.FileHelper;
import com.quarolor.webdav.fragment.ShowDataFragment;
import com.quarolor.webdav.library.FileInfo;
import com.quarolor.webdav.recentrecord.RecentBean;
import com.quarolor.webdav.recentrecord.RecentBroseRecordHelper;
import com.quarolor.webdav.recentrecord.RecentRecordManager;
import com.quarolor.webdav.uploadanddownload.TransferService;
import com.quarolor.webdav.utils.SDCardManager;
import com.quarolor.webdav.view.FileManagerDirView;

import device.DeviceStandIn;

import bolts.Task;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.videolan.vlc.PlaybackService;
import org.videolan.vlc.gui.video.VideoPlayerActivity;

/**
 * The disk tab's file browser: ShowDataFragment (TYPE 2) with its FileManagerDirView, hosted the
 * way DiskFileFragment hosts it and refreshed by the NotifyDiskUIEventBus MainActivity posts once
 * connected, against the box stand-in's WebDAV disk.
 */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserJobsTest {
    /**
     * The box's disk root from StandIns.startDevice. Tests write fixtures into it and check
     * results in it directly.
     */
    private File disk;
    /**
     * These controllers are set only by the tests that open those screens. tearDown destroys
     * whichever are non-null.
     */
    private ActivityController<Host> host;
    private ActivityController<ChooseCopyPathActivity> picker;
    private ActivityController<MainActivity> main;
    private Application app;
    /**
     * FileHelper's download path as it was before setUp changed it, put back in tearDown.
     */
    private String downloads;

    /** Holds ShowDataFragment where MainActivity's disk tab holds it. */
    public static class Host extends AppCompatActivity {
        /**
         * Set in onCreate. Tests call the fragment directly, for example toUpper, isRootFile and
         * isEditMode.
         */
        ShowDataFragment files;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            // The container needs an id for the fragment transaction. generateViewId gives one
            // that does not clash with resource ids.
            content.setId(View.generateViewId());
            setContentView(content);
            files = new ShowDataFragment();
            Bundle arguments = new Bundle();
            // SHOW_DATA under TYPE selects the mode the disk tab uses.
            arguments.putInt(ShowDataFragment.TYPE, ShowDataFragment.SHOW_DATA);
            files.setArguments(arguments);
            // commitNow attaches the fragment synchronously, so its views exist by the time
            // setup() returns.
            getSupportFragmentManager().beginTransaction().replace(content.getId(), files).commitNow();
        }
    }

    @Before
    public void setUp() throws Exception {
        // Statics are cleared here as well as in tearDown, in case something run earlier left them
        // set.
        clearStatics();
        app = RuntimeEnvironment.getApplication();
        // Files are fetched into the download folder, as a new process has it; FileHelper fixed its
        // base when an earlier test loaded it.
        downloads = FileHelper.dowloadFilePath;
        // The previous value is saved just above and restored in tearDown, so later tests see what
        // they would have seen.
        FileHelper.dowloadFilePath = new File(Environment.getExternalStorageDirectory(), "quarolor/FileDownLoad").getPath();
        disk = StandIns.startDevice();
        // The fixture every test starts from. It has a docs folder holding notes.txt and a sub
        // folder with a.txt, one file at the root, and a dot file that must not be listed. The
        // browser shows the disk root as USB-disk-1, so these appear inside it.
        new File(disk, "docs/sub").mkdirs();
        write("docs/notes.txt", "notes");
        write("docs/sub/a.txt", "aaa");
        write("song.wav", "RIFF");
        write(".hidden", "x");
        StandIns.connectToDevice("token", "1");
    }

    @After
    public void tearDown() throws Exception {
        if (main != null) {
            main.pause().stop().destroy();
        }
        if (picker != null) {
            picker.pause().stop().destroy();
        }
        if (host != null) {
            host.pause().stop().destroy();
        }
        StandIns.stopAll();
        // Clears the device fields connectToDevice set.
        GlobalApplication.mCurrentConnectDevice = null;
        GlobalApplication.deviceInfos = null;
        GlobalApplication.connectType = ConnectType.Init;
        FileHelper.dowloadFilePath = downloads;
        clearStatics();
    }

    /**
     * FileProvider caches the folders of a test's storage, and the recent-file store its database
     * helper, in statics that would outlive the test's application.
     */
    private static void clearStatics() throws Exception {
        // sCache is the support FileProvider's private static map of path strategies. Clearing it
        // makes getUriForFile rebuild its roots from this test's storage folders.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // A static field whose type is its own class is taken to be the singleton instance.
        // Setting it to null drops an instance built on an earlier test's application.
        for (Class<?> type : new Class<?>[]{RecentRecordManager.class, RecentBroseRecordHelper.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** The disk's folders, a breadcrumb, up by back or by a crumb, pull to reload; dot files stay hidden. */
    @Test
    public void browseFolders() throws Exception {
        // With no rows given, openTab expects docs and song.wav inside USB-disk-1; .hidden must
        // not show.
        openTab();
        assertEquals(View.VISIBLE, host.get().findViewById(R.id.folderSelector).getVisibility());
        // Pulling the list down reloads it.
        write("new.txt", "new");
        // new.txt was written after the list first loaded, so only a reload can show it.
        pullDown();
        waitForRows("docs", "song.wav", "new.txt");
        tap("docs");
        waitForRows("notes.txt", "sub");
        // Crumbs alternate names and ">" separators: the root label, the disk, then docs.
        assertEquals(Arrays.asList(ShowDataFragment.ROOT_PATH, ">", "USB-disk-1", ">", "docs"), crumbs());
        tap("sub");
        waitForRows("a.txt");
        // toUpper goes one level up, like back, from sub to docs.
        host.get().files.toUpper();
        waitForRows("notes.txt", "sub");
        // A crumb goes straight to its folder; the root crumb to the box's root.
        crumb("USB-disk-1");
        // The disk crumb lists the disk's own contents, which is not the root. Only the root crumb
        // below lists the disks themselves.
        waitForRows("docs", "song.wav", "new.txt");
        assertFalse(host.get().files.isRootFile());
        crumb(ShowDataFragment.ROOT_PATH);
        waitForRows("USB-disk-1");
        assertTrue(host.get().files.isRootFile());
    }

    /** Without a bound box, or with the box not connected, the tab says so. */
    @Test
    public void tabWithoutAConnectedBox() throws Exception {
        // The device list is still set but there is no current device, so the disconnected view is
        // expected.
        GlobalApplication.mCurrentConnectDevice = null;
        host = Robolectric.buildActivity(Host.class).setup();
        // The event MainActivity posts once connected is posted directly. The checks follow at
        // once, without the looper being run, so the fragment must update its views while it
        // handles the post.
        EventBus.getDefault().post(new NotifyDiskUIEventBus());
        assertEquals(View.VISIBLE, host.get().findViewById(R.id.disConnectView).getVisibility());
        assertEquals(View.GONE, host.get().findViewById(R.id.list).getVisibility());
        // With the device list gone as well, the no-device view replaces the disconnected one.
        GlobalApplication.deviceInfos = null;
        EventBus.getDefault().post(new NotifyDiskUIEventBus());
        assertEquals(View.VISIBLE, host.get().findViewById(R.id.view_no_device).getVisibility());
        assertEquals(View.GONE, host.get().findViewById(R.id.disConnectView).getVisibility());
    }

    /** Each kind of file opens where it belongs and goes into the recent list. */
    @Test
    public void openFiles() throws Exception {
        write("pic.jpg", "jpg");
        write("clip one.mp4", "mp4");
        write("tune.mp3", "mp3");
        openTab("docs", "song.wav", "pic.jpg", "clip one.mp4", "tune.mp3");
        tap("pic.jpg");
        // getNextStartedActivity consumes the intent, so each check reads the one started by the
        // tap just before it.
        Intent image = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        // Files are reached over HTTP at the box's address, with the disk name as the first path
        // part.
        assertEquals("http://127.0.0.1/USB-disk-1/pic.jpg", image.getStringExtra("URL"));
        tap("clip one.mp4");
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        // The space in the name is sent as %20 in the video URI.
        assertEquals("http://127.0.0.1/USB-disk-1/clip%20one.mp4", video.getData().toString());
        // Music plays as a list of the folder's songs, from the one tapped.
        tap("tune.mp3");
        // Music starts PlaybackService rather than an activity; playback() scans the started
        // services for it.
        Intent play = playback();
        List<Uri> songs = play.getParcelableArrayListExtra(PlaybackService.EXTRA_MEDIA);
        // The folder holds song.wav and tune.mp3, so the count of 2 includes the .wav.
        // EXTRA_POSITION indexes the song that was tapped.
        assertEquals(2, songs.size());
        assertEquals("http://127.0.0.1/USB-disk-1/tune.mp3",
                songs.get(play.getIntExtra(PlaybackService.EXTRA_POSITION, -1)).toString());
        // A document is downloaded after a question, then handed to a viewer.
        tap("docs");
        waitForRows("notes.txt", "sub");
        tap("notes.txt");
        // The right button of the question dialog confirms the download.
        button(R.id.dialog_right_btn);
        File cached = new File(SDCardManager.getCachePath(), "notes.txt");
        // The download takes time, so the test waits for a started activity. peek leaves it in
        // place for the next line to take.
        StandIns.waitFor("document opened", 10, () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A content URI: the cached file is handed over through a provider, not as a file path.
        assertEquals("content", view.getData().getScheme());
        assertEquals("notes", new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));

        List<String> recent = new ArrayList<>();
        // Recent entries are read per box serial. The name:type pairs are compared as sets, so the
        // store's order does not matter, and each tapped file must appear once with its type code.
        for (RecentBean bean : RecentRecordManager.getInstance(app).getRecentBrowers(StandIns.SERIAL)) {
            recent.add(bean.getName() + ":" + bean.getFileType());
        }
        assertEquals(new TreeSet<>(Arrays.asList("clip one.mp4:1", "notes.txt:4", "pic.jpg:5", "tune.mp3:2")), new TreeSet<>(recent));
    }

    /** "more" makes a folder and opens it, or sorts the list; a taken or bad name is refused. */
    @Test
    public void newFolderAndSort() throws Exception {
        // big.bin has 10 bytes and song.wav 4, which sets the order of the size sort below.
        write("big.bin", "0123456789");
        openTab("docs", "song.wav", "big.bin");
        // A new folder is opened as soon as it is made, so the empty-folder view shows.
        more(R.id.newFolderTxt);
        name("photos");
        waitFor(R.id.dataEmpty);
        assertTrue(new File(disk, "photos").isDirectory());
        // The last crumb is the new folder.
        assertEquals("photos", crumbs().get(crumbs().size() - 1));
        host.get().files.toUpper();
        waitForRows("docs", "song.wav", "big.bin", "photos");
        // Folders stay first in every order.
        more(R.id.ll_sort);
        button(R.id.sortNameAscImg);
        button(R.id.dialog_btn_left);
        // By name, folders come first (docs, photos), then files (big.bin, song.wav).
        assertEquals(Arrays.asList("docs", "photos", "big.bin", "song.wav"), names());
        more(R.id.ll_sort);
        button(R.id.sortSizeAscImg);
        button(R.id.dialog_btn_left);
        // By size, song.wav (4 bytes) comes before big.bin (10 bytes), with the folders still
        // first.
        assertEquals(Arrays.asList("docs", "photos", "song.wav", "big.bin"), names());

        more(R.id.newFolderTxt);
        // A name with a slash is refused inside the dialog by its warning text.
        name("a/b");
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.text_warn).getVisibility());
        // The refused name leaves the dialog showing, so it is dismissed before the next try.
        ShadowDialog.getLatestDialog().dismiss();
        more(R.id.newFolderTxt);
        name("docs");
        // A taken name is found only after asking the box, so the test waits for the toast.
        StandIns.waitFor("refusal", 10, () -> app.getString(R.string.There_is_already).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Long-press starts selecting; the bottom bar copies (to a folder picked) or deletes the selection. */
    @Test
    public void selectSeveralThenCopyAndDelete() throws Exception {
        // Only folders remain at the root. backup and docs each hold a b.txt, which forces a name
        // clash on copy.
        new File(disk, "song.wav").delete();
        new File(disk, ".hidden").delete();
        new File(disk, "backup").mkdir();
        write("backup/b.txt", "old");
        write("docs/b.txt", "new");
        openTab("docs", "backup");
        tap("docs");
        waitForRows("notes.txt", "sub", "b.txt");
        // A long press enters selection mode with that row selected, and the title shows the
        // selected count.
        row("notes.txt").findViewById(R.id.topRelative).performLongClick();
        TextView title = (TextView) host.get().findViewById(R.id.titlebar_title);
        assertEquals(String.format(app.getString(R.string.DM_Navigation_Upload_Num), 1), title.getText().toString());
        // In selection mode a tap adds the row instead of opening it.
        tap("b.txt");
        assertEquals(String.format(app.getString(R.string.DM_Navigation_Upload_Num), 2), title.getText().toString());
        assertTrue(host.get().files.isEditMode());

        // Copy both to backup, which has a b.txt already: keep both.
        bottom(R.id.op_cpTo);
        // Choosing copy leaves selection mode before the folder picker opens.
        assertFalse(host.get().files.isEditMode());
        // null means no new folder is made in the picker.
        pickFolder("backup", null);
        StandIns.waitFor("name clash", 10, () -> ShadowDialog.getLatestDialog() != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString().contains("b.txt"));
        // The left button keeps both files; the copied b.txt is renamed b(1).txt.
        button(R.id.dialog_left_btn);
        StandIns.waitFor("copies", 10, () -> new File(disk, "backup/notes.txt").isFile() && new File(disk, "backup/b(1).txt").isFile());
        assertEquals("new", new String(Files.readAllBytes(new File(disk, "backup/b(1).txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("old", new String(Files.readAllBytes(new File(disk, "backup/b.txt").toPath()), StandardCharsets.UTF_8));
        // Copying leaves the sources in place.
        assertTrue(new File(disk, "docs/b.txt").isFile());

        // Select all but one, then delete them after the confirmation.
        row("sub").findViewById(R.id.topRelative).performLongClick();
        // Select all takes the three rows in docs: notes.txt, sub and b.txt.
        assertTrue(host.get().findViewById(R.id.text_selectall).performClick());
        assertEquals(String.format(app.getString(R.string.DM_Navigation_Upload_Num), 3), title.getText().toString());
        // Tapping sub removes it from the selection, leaving notes.txt and b.txt to delete.
        tap("sub");
        bottom(R.id.op_delete);
        button(R.id.dialog_right_btn);
        waitForRows("sub");
        assertFalse(new File(disk, "docs/notes.txt").exists());
        // Deleting the other rows leaves sub and its contents untouched.
        assertTrue(new File(disk, "docs/sub/a.txt").isFile());
    }

    /** A row's own bar deletes or moves it; its "more" menu renames it, refusing a bad or taken name. */
    @Test
    public void rowActionsDeleteMoveAndRename() throws Exception {
        write("old.txt", "old");
        write("gone.txt", "gone");
        openTab("docs", "song.wav", "old.txt", "gone.txt");
        // op_delete_1 on the row's own bar asks for confirmation, which the next line gives.
        rowBar("old.txt", R.id.op_delete_1);
        button(R.id.dialog_right_btn);
        waitForRows("docs", "song.wav", "gone.txt");
        assertFalse(new File(disk, "old.txt").exists());

        // A file taken off the box since the list was shown is not moved, and the move says so.
        new File(disk, "gone.txt").delete();
        rowBar("gone.txt", R.id.op_copyto_1);
        pickFolder("docs", null);
        StandIns.waitFor("move failure", 10, () -> "移动文件失败".equals(ShadowToast.getTextOfLatestToast()));

        // Moved into a folder made in the folder picker.
        View move = row("song.wav").findViewById(R.id.op_copyto_1);
        // The second child of this button reads move-to, so op_copyto_1 moves rather than copies.
        assertEquals(app.getString(R.string.webdav_move_to), ((TextView) ((ViewGroup) move).getChildAt(1)).getText().toString());
        rowBar("song.wav", R.id.op_copyto_1);
        // music is made inside docs from the picker, and the move goes there.
        pickFolder("docs", "music");
        // After the reload only docs remains: gone.txt was deleted from the disk and song.wav was
        // moved.
        waitForRows("docs");
        assertTrue(new File(disk, "docs/music/song.wav").isFile());

        tap("docs");
        waitForRows("notes.txt", "sub", "music");
        rowBar("notes.txt", R.id.op_more_add_1);
        assertTrue(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.renameTxt).performClick());
        EditText edit = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content);
        // The rename box is filled with the name without its extension.
        assertEquals("notes", edit.getText().toString());
        // A name that starts with a dot is refused at once by a toast.
        name(".memo");
        assertEquals("不能以点开头，请重新输入", ShadowToast.getTextOfLatestToast());
        // With the extension kept, notes gives notes.txt, the file's own name, so the box reports
        // it as taken. The warning shows and the dialog stays open.
        name("notes");
        StandIns.waitFor("name taken", 10, () -> ShadowDialog.getLatestDialog().findViewById(R.id.text_warn).getVisibility() == View.VISIBLE);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        name("memo");
        // memo becomes memo.txt, keeping both the extension and the content.
        waitForRows("memo.txt", "sub", "music");
        assertEquals("notes", new String(Files.readAllBytes(new File(disk, "docs/memo.txt").toPath()), StandardCharsets.UTF_8));
    }

    /** Details of a folder count what it holds; a file is shared, or opened elsewhere, once downloaded. */
    @Test
    public void detailsShareAndOpenElsewhere() throws Exception {
        write("clip.mp4", "mp4");
        openTab("docs", "song.wav", "clip.mp4");
        rowBar("docs", R.id.op_more_add_1);
        // Opens the details of docs from the row's more menu.
        assertTrue(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.detailTxt).performClick());
        Dialog details = ShadowDialog.getLatestDialog();
        // The expected counts are one folder and two files: sub, plus notes.txt and sub/a.txt. So
        // the count goes down into subfolders.
        StandIns.waitFor("folder counts", 10, () -> "包含文件夹1个，文件2个".equals(text(details, R.id.attr_contain)));
        assertEquals("/USB-disk-1/docs/", text(details, R.id.attr_path));
        // 8 B is notes.txt (5 bytes) plus sub/a.txt (3 bytes).
        StandIns.waitFor("folder size", 10, () -> "大小:8 B".equals(text(details, R.id.attr_size)));
        details.dismiss();
        // Folders have no share button.
        assertEquals(View.GONE, row("docs").findViewById(R.id.op_shared_1).getVisibility());

        // Shared after a download into the cache; a file the box no longer has is not.
        rowBar("song.wav", R.id.op_shared_1);
        // Confirms the download that sharing needs.
        button(R.id.dialog_right_btn);
        StandIns.waitFor("share sheet", 10, () -> shadowOf(app).peekNextStartedActivity() != null);
        // The started activity is a chooser, and the SEND intent is carried inside it under
        // EXTRA_INTENT.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream must be the provider URI of the cached copy, under the authority the app's
        // provider uses.
        assertEquals(FileProvider.getUriForFile(app, "com.quarolor.quarolor.fileProvider", new File(SDCardManager.getCachePath(), "song.wav")),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // clip.mp4 is removed from the disk while it is still listed, so its download fails.
        new File(disk, "clip.mp4").delete();
        rowBar("clip.mp4", R.id.op_shared_1);
        button(R.id.dialog_right_btn);
        StandIns.waitFor("failure", 10, () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the dialog is closed and no activity is started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // "Open with another app": a video streams from the box.
        write("clip.mp4", "mp4");
        rowBar("clip.mp4", R.id.op_more_add_1);
        assertTrue(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.operationByOtherAppTxt).performClick());
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Opened elsewhere, the video is not downloaded; the VIEW intent carries the box's HTTP
        // URL.
        assertEquals("http://127.0.0.1/USB-disk-1/clip.mp4", view.getData().toString());
    }

    /** A box that stops answering shows the load error, on reloading a folder and on retrying from the root. */
    @Test
    public void aBoxThatStopsAnsweringShowsTheLoadError() throws Exception {
        openTab();
        tap("docs");
        waitForRows("notes.txt", "sub");
        // From here on, every request to the box fails.
        DeviceStandIn.stop();
        pullDown();
        waitFor(R.id.dataLoadError);
        // Tapping the error view retries from the root. That fails too, so the error shows again
        // and the loading view is hidden.
        assertTrue(host.get().findViewById(R.id.dataLoadError).performClick());
        waitFor(R.id.dataLoadError);
        assertEquals(View.GONE, host.get().findViewById(R.id.dataLoadings).getVisibility());
    }

    /** Once the box is connected, the folders pics.php names are listed ahead into the folder cache. */
    @Test
    public void foldersCachedAheadOnConnecting() throws Exception {
        // 500 files in big; the cache must end up holding all of them.
        new File(disk, "big").mkdir();
        for (int i = 0; i < 500; i++) {
            write("big/" + i + ".txt", "x");
        }
        // The main screen on the box's Wi-Fi, with the services it starts and binds as the system creates them.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Robolectric does not create services for bindService on its own. Registering
        // TransferService's binder hands it to MainActivity's bind.
        Robolectric.setupService(DownLoadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TransferService.class),
                Robolectric.setupService(TransferService.class).onBind(null));
        // ConnectType.Init matches what connectToDevice left.
        main = Robolectric.buildActivity(MainActivity.class, MainActivity.newIntent(app, ConnectType.Init)).setup();
        // Each round fetches the manager for this serial, then asks for the big folder's cached
        // list; null means nothing is cached yet.
        StandIns.waitFor("the cached folder", 20, () -> {
            CacheFoldersManager.getInstance(StandIns.SERIAL);
            List<FileInfo> cached = CacheFoldersManager.getMultiFoldersFile("/USB-disk-1/big/");
            return cached != null && cached.size() == 500;
        });
    }

    // ---- helpers ----

    /** Opens the tab and the disk, whose rows are the given ones or the usual two. */
    private void openTab(String... rows) throws Exception {
        // setup() takes the host through create, start and resume.
        host = Robolectric.buildActivity(Host.class).setup();
        // Posting the event a connected MainActivity would post makes the fragment load the box's
        // root.
        EventBus.getDefault().post(new NotifyDiskUIEventBus());
        // At the root the only row is the disk, USB-disk-1.
        waitForRows("USB-disk-1");
        tap("USB-disk-1");
        // With no rows given, the fixture's two visible entries are expected.
        waitForRows(rows.length > 0 ? rows : new String[]{"docs", "song.wav"});
    }

    /** Drags the list down from its top and lets go. */
    private void pullDown() {
        View list = host.get().findViewById(R.id.list);
        long time = SystemClock.uptimeMillis();
        // ACTION_DOWN at y 10, then a move every 50 px down to y 1010, then UP there. Event times
        // grow with y, so the gesture spans 1.1 s.
        for (int y = 0; y <= 1000; y += 50) {
            int action = y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + y, action, 100, 10 + y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 1100, MotionEvent.ACTION_UP, 100, 1010, 0));
    }

    private void write(String path, String text) throws Exception {
        Files.write(new File(disk, path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private ListView list() {
        return ((PullToRefreshListView) host.get().findViewById(R.id.list)).getRefreshableView();
    }

    private List<String> names() {
        // Runs pending main-looper work so the list has laid out its latest data.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        ListView list = list();
        // Only the child views laid out now are read, so rows scrolled out of view are not
        // counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.fileNameTxt);
            // Children without a name view are skipped.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** Waits until the folder's load has ended (the cached listing may show first) with these rows. */
    private void waitForRows(String... names) throws Exception {
        // The directory view inside the fragment holds the load task that loaded() checks.
        FileManagerDirView files = (FileManagerDirView) host.get().findViewById(R.id.fileManagerView);
        StandIns.waitFor("rows " + Arrays.toString(names), 10, () -> {
            List<String> shown = names();
            // The same count and every name present; this assumes the names given are unique.
            return loaded(files) && shown.size() == names.length && shown.containsAll(Arrays.asList(names));
        });
    }

    /** Whether the view's last load (the task chain fillDataToList keeps) has run to its end. */
    private static boolean loaded(FileManagerDirView files) throws Exception {
        // mTask is private and read by reflection. While it is null no load has started, which
        // counts as not loaded.
        Field task = FileManagerDirView.class.getDeclaredField("mTask");
        task.setAccessible(true);
        return task.get(files) != null && ((Task<?>) task.get(files)).isCompleted();
    }

    private View row(String name) {
        // Idles first so the row comes from the current layout.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.fileNameTxt);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // The failure lists the names that are shown.
        throw new AssertionError("no row " + name + " in " + names());
    }

    private void tap(String name) {
        // performClick returns false when no click listener ran, which fails the assert.
        assertTrue(row(name).findViewById(R.id.topRelative).performClick());
    }

    private List<String> crumbs() {
        List<String> crumbs = new ArrayList<>();
        // The crumbs are the children of folderSelector's first child.
        ViewGroup bar = (ViewGroup) ((ViewGroup) host.get().findViewById(R.id.folderSelector)).getChildAt(0);
        for (int i = 0; i < bar.getChildCount(); i++) {
            crumbs.add(((TextView) bar.getChildAt(i)).getText().toString());
        }
        return crumbs;
    }

    private void crumb(String name) {
        ViewGroup bar = (ViewGroup) ((ViewGroup) host.get().findViewById(R.id.folderSelector)).getChildAt(0);
        // A crumb's position in crumbs() is its child index. A missing name gives -1, no child,
        // and the test fails.
        assertTrue(bar.getChildAt(crumbs().indexOf(name)).performClick());
    }

    private static void button(int id) {
        // Acts on the most recent dialog, which must still be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(id).performClick());
    }

    /** Opens the title bar's "more" popup and picks the item. */
    private void more(int item) {
        assertTrue(host.get().findViewById(R.id.more_operation).performClick());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(popup.getContentView().findViewById(item).performClick());
    }

    /** Types a name into the open name dialog and confirms it. */
    private static void name(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText(text);
        // The right button confirms the name.
        button(R.id.dialog_right_btn);
    }

    private void waitFor(int view) throws Exception {
        // Waits up to 10 s for the view to become visible.
        StandIns.waitFor("view " + view, 10, () -> host.get().findViewById(view).getVisibility() == View.VISIBLE);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Opens a row's action bar with its arrow, unless it is open, and taps one of its actions. */
    private void rowBar(String name, int action) {
        // The row is looked up again at each step, after the looper has run.
        if (row(name).findViewById(R.id.bottom_action_bar_1).getVisibility() != View.VISIBLE) {
            assertTrue(row(name).findViewById(R.id.arrowImg).performClick());
        }
        View button = row(name).findViewById(action);
        // The action must be visible on that row; folders, for example, hide the share button.
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(button.performClick());
    }

    private void bottom(int item) {
        // Selection mode's bottom bar is the app's latest popup window.
        PopupWindow bar = shadowOf(app).getLatestPopupWindow();
        assertTrue(bar.isShowing());
        assertTrue(bar.getContentView().findViewById(item).performClick());
    }

    /**
     * In the ChooseCopyPathActivity the app started, opens the disk and the folder, makes a new
     * folder there if one is named (the picker then opens it), and confirms.
     */
    private void pickFolder(String folder, String newFolder) throws Exception {
        // The picker is built from the intent the app started, so it receives that intent's
        // extras.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChooseCopyPathActivity.class.getName(), intent.getComponent().getClassName());
        picker = Robolectric.buildActivity(ChooseCopyPathActivity.class, intent).setup();
        View sure = picker.get().findViewById(R.id.sureText);
        ListView list = ((PullToRefreshListView) picker.get().findViewById(R.id.list)).getRefreshableView();
        FileManagerDirView folders = (FileManagerDirView) picker.get().findViewById(R.id.fragment);
        // At each level the test waits for the load and the row. Confirm is disabled while the
        // root lists the disk and enabled inside the disk.
        for (String name : new String[]{"USB-disk-1", folder}) {
            StandIns.waitFor("folder " + name, 10, () -> loaded(folders) && rowIn(list, name) != null);
            // Nothing can be copied to the box's root.
            assertEquals(!name.equals("USB-disk-1"), sure.isEnabled());
            assertTrue(rowIn(list, name).findViewById(R.id.topRelative).performClick());
        }
        String path = "/USB-disk-1/" + folder + "/";
        if (newFolder != null) {
            String opened = path;
            // opened is a final copy of path, because the lambda cannot capture path, which
            // changes below.
            StandIns.waitFor("folder opened", 10, () -> opened.equals(folders.getCurrentPath()) && loaded(folders));
            // Here cancelTxt opens the new-folder name dialog, which name() then fills in.
            assertTrue(picker.get().findViewById(R.id.cancelTxt).performClick());
            name(newFolder);
            path += newFolder + "/";
        }
        String target = path;
        // Confirms only once the picker shows the target and allows it, for example
        // /USB-disk-1/docs/music/.
        StandIns.waitFor("picker in " + target, 10, () -> sure.isEnabled() && target.equals(folders.getCurrentPath()));
        assertTrue(sure.performClick());
    }

    private static View rowIn(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.fileNameTxt);
            // Hidden rows are skipped, as well as rows without a name.
            if (text != null && list.getChildAt(i).getVisibility() == View.VISIBLE && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private Intent playback() {
        // Takes the started services one by one, consuming each, until one is PlaybackService.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (PlaybackService.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError("no playback");
    }
}
