package com.quarolor.quarolor.aiconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aboutme.view.MultiScreenLayout;
import com.quarolor.quarolor.aiconnect.activity.AudioActivity;
import com.quarolor.quarolor.aiconnect.activity.MultiScreenActiveActivity;
import com.quarolor.quarolor.aiconnect.activity.RemoteDownloadActivity;
import com.quarolor.quarolor.aiconnect.activity.XimalayaActivity;
import com.quarolor.quarolor.aiconnect.activity.XunleiDownloadActivity;
import com.quarolor.quarolor.aiconnect.bean.JsRemoteDownload;
import com.quarolor.quarolor.main.fragment.AiConnectFragment;
import com.quarolor.quarolor.main.fragment.MyFragment;
import com.quarolor.quarolor.xuetang.activity.LearnClassroomActivity;
import com.quarolor.quarolor.xuetang.activity.LearnInfoActivity;
import com.quarolor.quarolor.xuetang.activity.LearnVideoActivity;
import com.quarolor.testing.StandIns;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.utils.utils.LoginManger;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import device.DeviceStandIn;

/**
 * The Services tab's remote download, Ximalaya audio, learning centre and
 * multi-screen guide jobs, against the box and cloud stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {
    /**
     * The token the cloud is seeded to accept; tests swap in "expired", which the cloud was never
     * given, so that requests fail.
     */
    private static final String TOKEN = "tok";
    private File cloudState;

    @Before
    public void setUp() throws Exception {
        // A new file for each test, so no task or token from an earlier test carries over; it is
        // deleted in tearDown.
        cloudState = File.createTempFile("cloud", ".properties");
        startBox("{}");
        // the signed-in user (id 1) owns the box; the token is good for years
        StandIns.startCloud("--state", cloudState.getPath(), "--set", "device." + StandIns.SERIAL + ".owner=1",
                "--set", "token." + TOKEN + "=1 4102444800000",
                "--set", "learn.1.title=Samba", "--set", "learn.1.description=Share the disk",
                "--set", "learn.1.video.1.title=Samba on a PC", "--set", "learn.1.video.1.url=http://learn.example/samba.html");
        StandIns.connectToDevice(TOKEN, "1");
    }

    @After
    public void tearDown() {
        // ButterKnife blocks all its clicks until a click's re-enable, posted on the main looper,
        // has run; Robolectric drops what is left there after the test (tileOpens ends on a click)
        shadowOf(Looper.getMainLooper()).idle();
        // The GlobalApplication fields below are static, so without this reset a test that nulls
        // the device or switches to outLane would pass that on to the next test.
        StandIns.stopAll();
        // Releases the player manager through its static call, since the Ximalaya tests share the
        // process with the rest.
        XmPlayerManager.release();
        GlobalApplication.mCurrentConnectDevice = null;
        GlobalApplication.deviceInfos = null;
        GlobalApplication.connectType = ConnectType.Init;
        cloudState.delete();
    }

    @Test
    public void remoteDownloadHandsALinkToTheBox() throws Exception {
        // The tile's intent is handed to the new screen, so it opens as it would from the tab.
        RemoteDownloadActivity hub = Robolectric.buildActivity(RemoteDownloadActivity.class, tileOpens(R.id.downloadFrame)).setup().get();
        // The page bridge is taken from the shadow's registered JavaScript interfaces under the
        // name android, so upload is called as the page's script would call it.
        JsRemoteDownload page = (JsRemoteDownload) shadowOf((WebView) hub.findViewById(R.id.remoteDownloadWeb)).getJavascriptInterface("android");
        // The link has spaces at both ends; the assertions expect the cloud to get it trimmed,
        // with film.mkv as the file name taken from .../movies/film.mkv.
        page.upload(" http://files.example/movies/film.mkv ");
        // The result comes later, so the success toast is awaited before the cloud is read.
        waitForToast(hub.getString(R.string.ai_download_task_added));
        // In a new cloud state the first task is stored as task.1.
        assertEquals("http://files.example/movies/film.mkv", cloud("task.1.url"));
        assertEquals("film.mkv", cloud("task.1.filename"));
    }

    @Test
    public void remoteDownloadRefusesBadLinksTokensAndModes() throws Exception {
        // Built with no intent, as these checks do not depend on how the screen was opened.
        RemoteDownloadActivity hub = Robolectric.buildActivity(RemoteDownloadActivity.class).setup().get();
        JsRemoteDownload page = (JsRemoteDownload) shadowOf((WebView) hub.findViewById(R.id.remoteDownloadWeb)).getJavascriptInterface("android");
        // A bare file name with no scheme is refused at once with a prompt for a link, so no wait
        // is needed.
        page.upload("film.mkv");
        assertEquals(hub.getString(R.string.ai_input_download_link), ShadowToast.getTextOfLatestToast());
        // With an unknown token the ftp link gets past the local check, and the request fails with
        // the network-error toast.
        LoginManger.saveUserToken("expired");
        page.upload("ftp://files.example/a.iso");
        waitForToast("网络异常，请稍后再试...");
        // cloud() gives an empty string for a missing key, so this shows that no task was stored.
        assertEquals("", cloud("task.1.url"));

        // In outLane mode the tile opens nothing, so tileOpens returns null and only a toast
        // appears.
        GlobalApplication.connectType = ConnectType.outLane;
        assertNull(tileOpens(R.id.downloadFrame));
        assertEquals("当前模式暂不支持该功能", ShadowToast.getTextOfLatestToast());
        // outLane is still set here, yet with no current device the latest toast is the no-disk
        // one.
        GlobalApplication.mCurrentConnectDevice = null;
        assertNull(tileOpens(R.id.downloadFrame));
        assertEquals("当前无硬盘，请添加硬盘", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void xunleiShowsTheCodeToBindOrTheBoundAccount() throws Exception {
        RemoteDownloadActivity hub = Robolectric.buildActivity(RemoteDownloadActivity.class).setup().get();
        // The Xunlei row starts XunleiDownloadActivity; the intent is kept and used for two
        // separately built screens.
        hub.findViewById(R.id.xunleiLinear).performClick();
        Intent xunlei = shadowOf(hub).getNextStartedActivity();
        assertEquals(XunleiDownloadActivity.class.getName(), xunlei.getComponent().getClassName());

        // xware 0 puts the screen on the unbound panel, with xwareName shown as the code to bind.
        startBox("{\"xware\": 0, \"xwareName\": \"K7Q2ZD\"}");
        Activity a = Robolectric.buildActivity(XunleiDownloadActivity.class, xunlei).setup().get();
        // The panel turns visible only once the state has been fetched, so the test waits for it
        // rather than checking at once.
        StandIns.waitFor("unbound panel", 10, () -> a.findViewById(R.id.unBindStatusLinear).getVisibility() == View.VISIBLE);
        assertEquals("K7Q2ZD", ((TextView) a.findViewById(R.id.codeTxt)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.bindStatusLinear).getVisibility());

        // xware 1 switches the screen to the bound panel, where xwareName is shown as the account.
        startBox("{\"xware\": 1, \"xwareName\": \"user@example.com\"}");
        Activity b = Robolectric.buildActivity(XunleiDownloadActivity.class, xunlei).setup().get();
        StandIns.waitFor("bound panel", 10, () -> b.findViewById(R.id.bindStatusLinear).getVisibility() == View.VISIBLE);
        assertEquals("user@example.com", ((TextView) b.findViewById(R.id.accountStatusTxt)).getText().toString());
        assertEquals(View.GONE, b.findViewById(R.id.unBindStatusLinear).getVisibility());
    }

    @Test
    public void ximalayaSearchPreviewsAndSendsATrackToTheBox() throws Exception {
        // The audio tile's intent builds AudioActivity, whose Ximalaya row then starts the search
        // screen.
        Activity audio = Robolectric.buildActivity(AudioActivity.class, tileOpens(R.id.audioFrame)).setup().get();
        audio.findViewById(R.id.ximalayaLinear).performClick();
        // visible() attaches the window, which the lists need in order to lay out the rows the
        // test reads as children.
        XimalayaActivity x = Robolectric.buildActivity(XimalayaActivity.class, shadowOf(audio).getNextStartedActivity()).setup().visible().get();
        RecyclerView hot = x.findViewById(R.id.hotSearchRecycleView);
        // The hot words arrive later; six rows are expected, the first being the word searched
        // below.
        StandIns.waitFor("hot words", 5, () -> hot.getChildCount() == 6);
        assertEquals("相声", ((TextView) hot.getChildAt(0).findViewById(R.id.hotWordTxt)).getText().toString());
        EditText box = x.findViewById(R.id.inputMsgEdit);
        box.requestFocus();
        shadowOf(x).setCurrentFocus(box); // Robolectric's activity does not follow the window's focus
        box.setText("相声");
        // The Enter key is sent as a down event and then an up event, as a keyboard would send it.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ListView list = ((PullToRefreshListView) x.findViewById(R.id.searchResultRecycleView)).getRefreshableView();
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, so the counts
        // here come from the inner adapter, without header rows.
        ListAdapter results = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // A first page holds 20 tracks.
        StandIns.waitFor("search results", 5, () -> results.getCount() == 20);
        // getView builds the row directly, so it can be clicked whether or not the list has laid
        // it out.
        View row = results.getView(0, null, list);
        assertEquals("相声 第1集", ((TextView) row.findViewById(R.id.tv_file_name)).getText().toString());

        row.findViewById(R.id.topRelative).performClick();
        // The preview opened by the row's top part is a popup window, found as the application's
        // latest popup.
        PopupWindow player = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(player.isShowing());
        assertEquals("相声 第1集", ((TextView) player.getContentView().findViewById(R.id.xmlyTrackTitle)).getText().toString());
        player.dismiss();

        // The download button sends the track's audio URL and title to the box as a new task.
        row.findViewById(R.id.downloadImg).performClick();
        waitForToast("提交任务成功");
        assertEquals("http://audio.xmly.example/tracks/1001.mp3", cloud("task.1.url"));
        assertEquals("相声 第1集", cloud("task.1.filename"));
    }

    @Test
    public void ximalayaPagesANewSearchFromItsStartAndNeedsABoxAndAToken() throws Exception {
        // Opened directly with no intent, since this test covers paging and refusals rather than
        // the way in.
        XimalayaActivity x = Robolectric.buildActivity(XimalayaActivity.class).setup().visible().get();
        RecyclerView hot = x.findViewById(R.id.hotSearchRecycleView);
        StandIns.waitFor("hot words", 5, () -> hot.getChildCount() == 6);
        hot.getChildAt(0).findViewById(R.id.hotWordTxt).performClick();
        PullToRefreshListView list = x.findViewById(R.id.searchResultRecycleView);
        ListAdapter results = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
        StandIns.waitFor("first page", 5, () -> results.getCount() == 20);
        // The list's listener is called directly, in place of a drag gesture.
        pullUp(list);
        // The second page is added to the first, so the count goes from 20 to 40.
        StandIns.waitFor("second page", 5, () -> results.getCount() == 40);
        StandIns.waitFor("rows on screen", 5, () -> list.getRefreshableView().isShown() && list.getRefreshableView().getChildCount() > 0);
        // back to the hot words, and a search for the topic with 5 tracks
        x.findViewById(R.id.returnToHotTxt).performClick();
        // Runs the main looper's pending work so the hot words are back before one of them is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // The sixth hot word has five tracks; a count of 5 shows the new search began at its first
        // page instead of adding to the 40 rows already loaded.
        hot.getChildAt(5).findViewById(R.id.hotWordTxt).performClick();
        StandIns.waitFor("the new search's first page", 5, () -> results.getCount() == 5);

        View row = results.getView(0, null, list.getRefreshableView());
        // With an unknown token the download fails with the network-error toast and nothing
        // reaches the cloud.
        LoginManger.saveUserToken("expired");
        row.findViewById(R.id.downloadImg).performClick();
        waitForToast("网络异常，请稍后再试...");
        // With no current device the click is refused at once with the no-disk-connected toast, so
        // no wait is needed.
        GlobalApplication.mCurrentConnectDevice = null;
        row.findViewById(R.id.downloadImg).performClick();
        assertEquals("当前没有连接任何硬盘", ShadowToast.getTextOfLatestToast());
        assertEquals("", cloud("task.1.url"));
    }

    @Test
    public void learningCentreFromTheMeTabListsLessonsThenTheirVideos() throws Exception {
        // A plain AppCompatActivity hosts MyFragment; commitNow attaches it before findViewById is
        // used.
        ActivityController<AppCompatActivity> me = Robolectric.buildActivity(AppCompatActivity.class).setup();
        me.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyFragment()).commitNow();
        me.get().findViewById(R.id.myLearnLinear).performClick();
        Intent lessonsScreen = shadowOf(me.get()).getNextStartedActivity();
        // The host is taken through pause, stop and destroy before the next screen is built.
        me.pause().stop().destroy();
        ActivityController<LearnInfoActivity> info = Robolectric.buildActivity(LearnInfoActivity.class, lessonsScreen).setup().visible();
        RecyclerView lessons = info.get().findViewById(R.id.rv_info);
        // The seeded state has one lesson, learn.1, so exactly one row is expected.
        StandIns.waitFor("lessons", 10, () -> lessons.getChildCount() == 1);
        assertEquals("Samba", ((TextView) lessons.getChildAt(0).findViewById(R.id.learnTitleTxt)).getText().toString());
        lessons.getChildAt(0).performClick();
        Intent video = shadowOf(info.get()).getNextStartedActivity();
        assertEquals(LearnVideoActivity.class.getName(), video.getComponent().getClassName());

        LearnVideoActivity v = Robolectric.buildActivity(LearnVideoActivity.class, video).setup().visible().get();
        RecyclerView videos = v.findViewById(R.id.rv_info);
        // Runs the main looper's pending work so the video rows exist before the first one is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Samba on a PC", ((TextView) videos.getChildAt(0).findViewById(R.id.learnVideoTitleTxt)).getText().toString());
        videos.getChildAt(0).performClick();
        // The video's row opens LearnClassroomActivity, which loads the seeded URL and shows the
        // video title in its toolbar.
        Activity page = Robolectric.buildActivity(LearnClassroomActivity.class, shadowOf(v).getNextStartedActivity()).setup().get();
        assertEquals("http://learn.example/samba.html", shadowOf((WebView) page.findViewById(R.id.classroomWeb)).getLastLoadedUrl());
        assertEquals("Samba on a PC", ((TextView) page.findViewById(R.id.toorBarTitle)).getText().toString());

        StandIns.stopAll();
        Robolectric.buildActivity(LearnInfoActivity.class).setup();
        waitForToast("当前网络不可用");
    }

    @Test
    public void multiScreenGuideExplainsAndOpensTheWiki() throws Exception {
        Activity guide = Robolectric.buildActivity(MultiScreenActiveActivity.class, tileOpens(R.id.multiActiveFrame)).setup().get();
        // The DLNA section is a MultiScreenLayout whose txt_1 and txt_2 hold the usage and about
        // texts and whose txt_3 opens the wiki.
        MultiScreenLayout dlna = guide.findViewById(R.id.layout_dlna);
        assertEquals(guide.getString(R.string.use_dlna), ((TextView) dlna.findViewById(R.id.txt_1)).getText().toString());
        assertEquals(guide.getString(R.string.about_dlna), ((TextView) dlna.findViewById(R.id.txt_2)).getText().toString());
        dlna.findViewById(R.id.txt_3).performClick();
        Activity page = Robolectric.buildActivity(LearnClassroomActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        // Only the start of the wiki URL is checked, so the path after the host is free to differ.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.classroomWeb)).getLastLoadedUrl().startsWith("http://wiki.device-vendor.example/"));
        assertEquals(guide.getString(R.string.multi_active), ((TextView) page.findViewById(R.id.toorBarTitle)).getText().toString());
    }

    /** Clicks the tile on the Services tab as the user does; the screen it opens, or null. */
    private static Intent tileOpens(int tile) {
        // Each call builds a new host and fragment, so a test can open several tiles one after
        // another.
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AiConnectFragment tab = new AiConnectFragment();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Marks the fragment as shown to the user before its tile is clicked.
        tab.setUserVisibleHint(true);
        c.get().findViewById(tile).performClick();
        // The click's intent, or null when nothing was started, as when the mode or a missing
        // device blocks the tile.
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        // The host is destroyed before returning, while the intent stays usable for building the
        // next screen.
        c.pause().stop().destroy();
        return next;
    }

    /** The box stand-in on a new disk, with this state. */
    private static void startBox(String state) throws Exception {
        // A new temp directory each time, so the disk starts empty with the state file beside it.
        File disk = Files.createTempDirectory("box").resolve("disk").toFile();
        disk.mkdirs();
        File stateFile = new File(disk.getParentFile(), "device-state.json");
        Files.write(stateFile.toPath(), state.getBytes(StandardCharsets.UTF_8));
        // Tries up to 21 times (i from 0 to 20), sleeping 100 ms after each of the first 20
        // failures, about two seconds in all, then rethrows the last BindException.
        for (int i = 0; ; i++) {
            try {
                // Uses the serial that setUp names as owned by user 1 in the cloud state.
                DeviceStandIn.start(disk, StandIns.SERIAL, 80, stateFile);
                return;
            } catch (BindException e) { // the ports of the box just stopped are let go a moment later
                if (i == 20) throw e;
                Thread.sleep(100);
            }
        }
    }

    /** The pull-up the user makes at the end of the list, handed to the list's listener. */
    @SuppressWarnings("unchecked")
    private static void pullUp(PullToRefreshListView list) throws Exception {
        // The listener is held in a private field of PullToRefreshBase, so it is read by
        // reflection; if the library has no field of this name, getDeclaredField throws
        // NoSuchFieldException.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list)).onPullUpToRefresh(list);
    }

    private String cloud(String key) throws Exception {
        // Loaded anew on each call, so it shows what the cloud wrote during the test; a missing
        // key gives "" rather than null, which the refusal checks compare against.
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(cloudState)) {
            p.load(in);
        }
        return p.getProperty(key, "");
    }

    private static void waitForToast(String text) throws Exception {
        // Only the latest toast is compared, and it must match the text exactly; a later toast
        // with different text hides an earlier match.
        StandIns.waitFor("toast " + text, 10, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
