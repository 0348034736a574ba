/*
 * Robolectric tests that drive the video, music and document list screens and the home page's
 * recent-files strip against a box served by StandIns over a temporary disk. setUp starts the box,
 * connects to it and writes seven small files with rising modification times, so any newest-first
 * order is known in advance. Each test opens its screens through open(), which records the
 * controllers. tearDown resets the GlobalApplication statics, the recent records and
 * FileProvider's root cache, then takes every recorded screen down, so nothing carries into the
 * next test. waitForRows and click skip the pull-to-refresh header that sits at list position 0.
 */
package com.quarolor.quarolor.filetypemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.MyPullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.filetypemanager.activity.DocListTypeActivity;
import com.quarolor.quarolor.filetypemanager.activity.MusicListTypeActivity;
import com.quarolor.quarolor.filetypemanager.activity.PictureUdiskTypeActivity;
import com.quarolor.quarolor.filetypemanager.activity.VideoListTypeActivity;
import com.quarolor.quarolor.filetypemanager.bean.FileTypeDetail;
import com.quarolor.quarolor.main.activity.MainActivity;
import com.quarolor.testing.StandIns;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.webdav.activity.ImageActivity;
import com.quarolor.webdav.download.DownLoadService;
import com.quarolor.webdav.recentrecord.RecentRecordManager;
import com.quarolor.webdav.uploadanddownload.TransferService;

import device.DeviceStandIn;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
 * The video, music and document lists from classification.php, and the home page's
 * recently viewed files, against the box stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaListJobsTest {
    /**
     * Every controller a test builds, so tearDown can pause, stop and destroy each one; screens
     * built without open() are added here by hand.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Read when the test instance is built and put back in tearDown, so a connect type set during
     * a test does not reach the next one.
     */
    private final ConnectType connectType = GlobalApplication.connectType;
    private File disk;

    @Before
    public void setUp() throws Exception {
        // tearDown deletes this folder's parent, so the box's disk is expected to sit inside a
        // folder of its own.
        disk = StandIns.startDevice();
        StandIns.connectToDevice("token", "7");
        // Each file gets a time 1000 ms later than the one before: old film.mp4 gets 1500000001000
        // and pic.jpg gets 1500000007000. Among the videos, new.mkv is therefore the newer one and
        // comes first in a newest-first list.
        long time = 1500000000000L;
        for (String name : new String[]{"old film.mp4", "new.mkv", "b song.mp3", "a song.mp3", "notes.txt", "doc/report.pdf", "pic.jpg"}) {
            File f = new File(disk, name);
            // Only "doc/report.pdf" needs a new folder here; for the other names the parent is the
            // disk itself.
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[]{1, 2, 3});
            // `time += 1000` adds before the value is used, so no file gets the start time itself.
            f.setLastModified(time += 1000);
        }
    }

    @After
    public void tearDown() throws Exception {
        // The box is stopped before its files are deleted beneath it.
        StandIns.stopAll();
        delete(disk.getParentFile());
        // Removes the records that the recent-files test leaves under the box's serial, so a later
        // run does not start with them.
        RecentRecordManager.getInstance(RuntimeEnvironment.getApplication()).clear(StandIns.SERIAL);
        GlobalApplication.mCurrentConnectDevice = null;
        GlobalApplication.deviceInfos = null;
        GlobalApplication.connectType = connectType;
        GlobalApplication.deviceMoreDetailMsg = null;
        GlobalApplication.isNeedTOShowing = false;
        GlobalApplication.DOCUMENT_SHARED_PATH = null;
        GlobalApplication.clearRecentRecords();
        // the document viewer's FileProvider keeps the roots of this test's (temporary) folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so it is reached by reflection. Clearing it makes the
        // next test's FileProvider build its roots again for its own temporary folders.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The screens are taken down only after the globals above have been reset.
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void videosListNewestFirstPlayAndSortByNameDescending() throws Exception {
        VideoListTypeActivity a = open(VideoListTypeActivity.class);
        // Two rows are expected, one for each of the .mp4 and .mkv files; notes.txt, the songs,
        // the PDF and the picture do not belong in this list.
        ListAdapter list = waitForRows(a, 2);
        assertEquals("new.mkv", ((FileTypeDetail) list.getItem(0)).getName());

        // Row 1 is the older old film.mp4. Its URL is the box address plus the disk name, with the
        // space encoded as %20.
        click(a, 1);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Uri.parse("http://127.0.0.1/USB-disk-1/old%20film.mp4"), play.getData());

        // Opens the more-operations popup, then the sort dialog, picks name-descending and
        // confirms it with the left button.
        a.findViewById(R.id.iv_more_opration).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_sort).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sortNameDescImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_left).performClick();
        // By name descending, "old film.mp4" comes before "new.mkv" because 'o' sorts after 'n',
        // so new.mkv moves to row 1. The row is polled because the list fills again after the
        // sort.
        StandIns.waitFor("name order", 10, () -> "new.mkv".equals(((FileTypeDetail) list.getItem(1)).getName()));
    }

    @Test
    public void videoMoreOperationsOpenAfterTheBoxHasGone() throws Exception {
        VideoListTypeActivity a = open(VideoListTypeActivity.class);
        waitForRows(a, 2);
        // With the current device cleared after loading, the more-operations popup must still
        // open.
        GlobalApplication.mCurrentConnectDevice = null;
        a.findViewById(R.id.iv_more_opration).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void songsPlayAsAPlaylistFromTheTappedOne() throws Exception {
        MusicListTypeActivity a = open(MusicListTypeActivity.class);
        waitForRows(a, 2);
        // Row 1 is taken as list position 2, past the header.
        click(a, 1);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PlaybackService.class.getName(), service.getComponent().getClassName());
        ArrayList<Uri> songs = service.getParcelableArrayListExtra(PlaybackService.EXTRA_MEDIA);
        assertEquals(2, songs.size());
        // The tapped song is found by indexing the playlist with EXTRA_POSITION. The default of -1
        // would make get() throw if the extra were missing.
        assertEquals(Uri.parse("http://127.0.0.1/USB-disk-1/b%20song.mp3"), songs.get(service.getIntExtra(PlaybackService.EXTRA_POSITION, -1)));
    }

    @Test
    public void documentsByTypeOrAllAndOpenedAfterDownload() throws Exception {
        DocListTypeActivity a = open(DocListTypeActivity.class);
        RecyclerView types = a.findViewById(R.id.recycler_type);
        // The type strip holds seven entries; the test only uses the one at adapter position 1,
        // which filters to PDFs.
        assertEquals(7, types.getAdapter().getItemCount());

        // The first tap shows every document, which here are notes.txt and doc/report.pdf. The
        // second tap brings the type strip back.
        a.findViewById(R.id.list_type_Relative).performClick();
        ListAdapter all = waitForRows(a, 2);
        a.findViewById(R.id.list_type_Relative).performClick();
        // Without a layout pass the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        layout(types);
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        // `all` is the adapter returned before filtering. The check relies on the screen refilling
        // that same adapter rather than setting a new one.
        StandIns.waitFor("PDFs", 10, () -> all.getCount() == 1);
        assertEquals("report.pdf", ((FileTypeDetail) all.getItem(0)).getName());

        // Tapping the PDF asks first; the right button starts the download, and the viewer intent
        // only arrives after it.
        click(a, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        StandIns.waitFor("viewer", 10, () -> {
            // peek rather than get, so the intent stays queued for the type check that follows.
            Intent view = shadowOf(a).peekNextStartedActivity();
            return view != null && Intent.ACTION_VIEW.equals(view.getAction());
        });
        assertEquals("application/pdf", shadowOf(a).getNextStartedActivity().getType());
    }

    @Test
    public void recentlyViewedFilesOnTheHomePage() throws Exception {
        VideoListTypeActivity v = open(VideoListTypeActivity.class);
        waitForRows(v, 2);
        // Each of the three taps below (video, picture, song) adds one recent record, and the home
        // page lists them newest first.
        click(v, 1);
        PictureUdiskTypeActivity p = open(PictureUdiskTypeActivity.class);
        GridView grid = ((MyPullToRefreshGridView) p.findViewById(R.id.normalPictureRecycle)).getRefreshableView();
        StandIns.waitFor("pictures", 10, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.piv_line_icon1).performClick();
        // The viewer has to be built from the grid's intent and run, because opening the picture
        // screen by itself does not record the picture.
        screens.add(Robolectric.buildActivity(ImageActivity.class, shadowOf(p).getNextStartedActivity()).setup());
        MusicListTypeActivity m = open(MusicListTypeActivity.class);
        waitForRows(m, 2);
        click(m, 1);

        // the home page on the box's Wi-Fi, with the services it starts and binds as the system creates them
        Application app = RuntimeEnvironment.getApplication();
        // An active, connected Wi-Fi network, so MainActivity can look for the box on the local
        // network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.setupService(DownLoadService.class);
        // Binding to TransferService hands out the binder of a real service instance that
        // Robolectric has set up.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TransferService.class),
                Robolectric.setupService(TransferService.class).onBind(null));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, MainActivity.newIntent(app, ConnectType.Init)).setup();
        screens.add(controller);
        MainActivity home = controller.get();
        // The home page hides its searching view once it has connected. This wait is longer than
        // the others because it also covers the network search.
        StandIns.waitFor("the LAN connection", 20, () -> home.findViewById(R.id.searching).getVisibility() == View.GONE);
        RecyclerView recent = home.findViewById(R.id.recentBrowserRecyle);
        StandIns.waitFor("recent files", 10, () -> recent.getAdapter() != null && recent.getAdapter().getItemCount() == 3);
        layout(recent);
        // Newest first, the song is at 0, the picture at 1 and the video at 2, which is why
        // position 1 opens the image viewer and position 2 plays old film.mp4.
        recent.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("http://127.0.0.1/USB-disk-1/pic.jpg", shadowOf(home).getNextStartedActivity().getStringExtra(ImageActivity.URL));
        recent.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(Uri.parse("http://127.0.0.1/USB-disk-1/old%20film.mp4"), play.getData());

        // A long press on the song, confirmed, removes that one record and leaves two.
        recent.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        StandIns.waitFor("two left", 10, () -> recent.getAdapter().getItemCount() == 2);

        // After confirming clear-all, the empty text shows. A second tap with nothing left only
        // shows a toast that there are no recent records.
        home.findViewById(R.id.clearAllRecordTxt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.noRecentBrowserTxt).getVisibility());
        home.findViewById(R.id.clearAllRecordTxt).performClick();
        assertEquals("无最近浏览记录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsShowEmptyWhenTheBoxDoesNotAnswer() throws Exception {
        // Stopped before the screen opens, so the very first request gets no answer.
        DeviceStandIn.stop();
        VideoListTypeActivity a = open(VideoListTypeActivity.class);
        StandIns.waitFor("empty view", 10, () -> a.findViewById(R.id.data_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.listView).getVisibility());
    }

    // ---- helpers ----

    private <T extends Activity> T open(Class<T> c) {
        // setup() runs the activity through create, start and resume, so its views are ready when
        // this returns.
        ActivityController<T> controller = Robolectric.buildActivity(c).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The list's own rows (without the pull-to-refresh header), once there are that many. */
    private static ListAdapter waitForRows(Activity a, int rows) throws Exception {
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        StandIns.waitFor(rows + " rows", 10, () -> rows(list) != null && rows(list).getCount() == rows);
        return rows(list);
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter once it has headers; the header
        // rows would otherwise be counted.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Taps a row, counted from 0; the list's own position 0 is the pull-to-refresh header. */
    private static void click(Activity a, int row) {
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        // Both the position and the id are row + 1 because of the header at position 0; no row
        // view is passed.
        list.performItemClick(null, row + 1, row + 1);
    }

    private static void layout(ViewGroup list) {
        // A fixed 1080 by 4000 size, large enough for all rows here to be laid out and bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /**
     * Deletes depth first because File.delete fails on a folder that still has children; listFiles
     * returns null for a plain file, which ends the recursion.
     */
    private static void delete(File f) {
        File[] kids = f.listFiles();
        if (kids != null) {
            for (File k : kids) {
                delete(k);
            }
        }
        f.delete();
    }
}
