/*
 * Robolectric tests that drive SearchMsgActivity through its views. Each test types into the
 * search box, clicks, then polls until a target view is visible and the loading view is hidden,
 * before reading rows from the lists. setUp fills a device directory with three files, starts the
 * cloud with user 1 as owner and token "tok", and connects. tearDown closes the activity and
 * servers and resets the GlobalApplication statics. The record store's statics are cleared both
 * before and after each test, so no search history carries over. Every helper reads the shared
 * controller field `search`, so a test must assign it before calling any of them.
 */
package com.quarolor.quarolor.homesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.homesearch.activity.SearchMsgActivity;
import com.quarolor.quarolor.homesearch.db.searchrecord.SearchBroseRecordHelper;
import com.quarolor.quarolor.homesearch.db.searchrecord.SearchRecordManager;
import com.quarolor.testing.StandIns;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.activity.ImageActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen's search (SearchMsgActivity): asked of the box itself (deviceInfo.php) while
 * it has an address, else of the cloud (/v2/device/search), with the user's search history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    private ActivityController<SearchMsgActivity> search;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Cleared before the activity is built as well, so a helper left by an earlier test in the
        // same JVM is not reused.
        clearRecordStore();
        app = RuntimeEnvironment.getApplication();
        File disk = StandIns.startDevice();
        new File(disk, "trips").mkdir();
        // Two names contain "holiday", one of them inside a subfolder, and notes.txt does not, so
        // the expected results show that subfolders are searched and other names are filtered out.
        Files.write(new File(disk, "trips/holiday.jpg").toPath(), new byte[10]);
        Files.write(new File(disk, "holiday.mp4").toPath(), new byte[20]);
        Files.write(new File(disk, "notes.txt").toPath(), new byte[5]);
        // The user (id 1) owns the box and is signed in with the token "tok".
        StandIns.startCloud("--set", "device." + StandIns.SERIAL + ".owner=1", "--set", "token.tok=1 " + Long.MAX_VALUE);
        // searchThroughTheCloud undoes the device and connect-type statics this leaves set, to
        // steer the activity away from the box.
        StandIns.connectToDevice("tok", "1");
    }

    @After
    public void tearDown() throws Exception {
        if (search != null) {
            // The null check covers a test that failed before assigning the controller; the steps
            // follow the lifecycle order.
            search.pause().stop().destroy();
        }
        StandIns.stopAll();
        // These statics belong to the application object and would otherwise leave the next test
        // already connected.
        GlobalApplication.mCurrentConnectDevice = null;
        GlobalApplication.deviceInfos = null;
        GlobalApplication.connectType = ConnectType.Init;
        clearRecordStore();
    }

    /** The record store keeps its database helper in statics, which would outlive the test's application. */
    private static void clearRecordStore() throws Exception {
        // Each static field whose type is its own declaring class is set to null; passing a null
        // target to Field.set reaches static fields only.
        for (Class<?> type : new Class<?>[]{SearchRecordManager.class, SearchBroseRecordHelper.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    @Test
    public void searchTheBoxAndKeepTheHistory() throws Exception {
        search = Robolectric.buildActivity(SearchMsgActivity.class).setup();
        search("holiday");
        waitFor(R.id.resultRecycle);
        // Both sides are sets, so the order of the result rows does not matter.
        assertEquals(new TreeSet<>(Arrays.asList("holiday.jpg", "holiday.mp4")), new TreeSet<>(texts(R.id.resultRecycle, R.id.tv_file_name)));
        click(R.id.back);
        // Back leaves the results and shows the history, which now holds exactly the one search.
        assertEquals(View.VISIBLE, search.get().findViewById(R.id.recordLinear).getVisibility());
        assertEquals(Arrays.asList("holiday"), texts(R.id.recordRecycle, R.id.contentTxt));

        // Nothing found; a record searches again; the newest record comes first.
        search("nothing");
        waitFor(R.id.searchEmptyTxt);
        assertEquals(app.getString(R.string.app_main_search_no_result), text(R.id.searchEmptyTxt));
        click(R.id.back);
        assertEquals(Arrays.asList("nothing", "holiday"), texts(R.id.recordRecycle, R.id.contentTxt));
        // The list reads [nothing, holiday], so position 1 is the older "holiday" record, and
        // clicking it runs that search again.
        item(R.id.recordRecycle, 1, R.id.recordItemLinear);
        waitFor(R.id.resultRecycle);
        assertEquals("holiday", ((EditText) search.get().findViewById(R.id.searchEdit)).getText().toString());

        // A picture found opens in the viewer.
        item(R.id.resultRecycle, texts(R.id.resultRecycle, R.id.tv_file_name).indexOf("holiday.jpg"), R.id.rootView);
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer URL keeps the subfolder path of the file found.
        assertEquals("http://127.0.0.1/USB-disk-1/trips/holiday.jpg", viewer.getStringExtra("URL"));
    }

    /** The history keeps ten searches per user; records are deleted one by one or all; empty input is refused. */
    @Test
    public void historyRules() throws Exception {
        search = Robolectric.buildActivity(SearchMsgActivity.class).setup();
        // An empty query is refused with a toast, and no search or record follows.
        search("");
        assertEquals(app.getString(R.string.app_main_search_input_empty), ShadowToast.getTextOfLatestToast());
        // Eleven searches q1..q11; each waits for the empty view, since none of these names match
        // a file.
        for (int i = 1; i <= 11; i++) {
            search("q" + i);
            waitFor(R.id.searchEmptyTxt);
        }
        click(R.id.back);
        List<String> records = texts(R.id.recordRecycle, R.id.contentTxt);
        // Only ten records are kept, so q1, the oldest, is gone and q11 is first.
        assertEquals(Arrays.asList("q11", "q10", "q9", "q8", "q7", "q6", "q5", "q4", "q3", "q2"), records);
        // Row 0 is q11; after it is deleted, q10 moves to the top.
        item(R.id.recordRecycle, 0, R.id.deleteRecordLinear);
        assertEquals("q10", texts(R.id.recordRecycle, R.id.contentTxt).get(0));
        click(R.id.clearRecordTxt);
        assertEquals(0, texts(R.id.recordRecycle, R.id.contentTxt).size());
    }

    /** With the box out of reach the cloud is asked; results cannot be opened; an expired login fails. */
    @Test
    public void searchThroughTheCloud() throws Exception {
        // setUp connected to the box; clearing the device and marking the app offline sends the
        // search to the cloud.
        GlobalApplication.mCurrentConnectDevice = null;
        GlobalApplication.connectType = ConnectType.unLine;
        search = Robolectric.buildActivity(SearchMsgActivity.class).setup();
        search("holiday");
        waitFor(R.id.resultRecycle);
        assertEquals(new TreeSet<>(Arrays.asList("holiday.jpg", "holiday.mp4")), new TreeSet<>(texts(R.id.resultRecycle, R.id.tv_file_name)));
        // Any row will do, because no cloud result can be opened.
        item(R.id.resultRecycle, 0, R.id.rootView);
        assertEquals(app.getString(R.string.app_main_search_open_unsupported), ShadowToast.getTextOfLatestToast());

        // The cloud does not accept this token, so the search fails and the error text appears in
        // the empty view.
        LoginManger.saveUserToken("expired");
        search("notes");
        waitFor(R.id.searchEmptyTxt);
        assertEquals("网络异常，请稍后再试", text(R.id.searchEmptyTxt));
    }

    private void search(String text) {
        ((EditText) search.get().findViewById(R.id.searchEdit)).setText(text);
        click(R.id.searchTxt);
    }

    private void click(int id) {
        // performClick returns true only when a click listener is set; idle then runs the work the
        // click posted to the main thread.
        assertTrue(search.get().findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) search.get().findViewById(id)).getText().toString();
    }

    private void waitFor(int id) throws Exception {
        // The loading check keeps a view still visible from the previous search from ending the
        // wait while a new search is loading.
        StandIns.waitFor("view " + id, 10, () -> search.get().findViewById(id).getVisibility() == View.VISIBLE
                && search.get().findViewById(R.id.searchLoading).getVisibility() != View.VISIBLE);
    }

    /** The text of the view textId in each row of the list. */
    private List<String> texts(int listId, int textId) {
        // Each row is fetched through row(), because a RecyclerView binds only the rows it has
        // laid out.
        RecyclerView list = (RecyclerView) search.get().findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static View row(RecyclerView list, int position) {
        // The view holder exists only after the row is laid out, hence the scroll followed by a 50
        // ms idle of the main looper.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void item(int listId, int position, int viewId) {
        RecyclerView list = (RecyclerView) search.get().findViewById(listId);
        assertTrue(row(list, position).findViewById(viewId).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
