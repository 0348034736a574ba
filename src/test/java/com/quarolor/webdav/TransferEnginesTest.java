/*
 * Runs DownLoadManager and UploadManager against DeviceStandIn, which serves a temporary folder as
 * its disk over loopback HTTP, and checks both the bytes that arrive and the database rows each
 * engine keeps. Each test writes its remote files into the disk folder before calling startDevice,
 * which also sets the port that url() puts into every address. The download test waits on the
 * Results listener, which queues one line per success or error in the order reported. The upload
 * test polls UPLOAD_INFO rows through UploadInfoRepository until each reaches state 0 or -1, then
 * reads the same rows again through UploadManager.query().
 */
package com.quarolor.webdav;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.quarolor.webdav.download.DownLoadListener;
import com.quarolor.webdav.download.DownLoadManager;
import com.quarolor.webdav.download.DownLoadService;
import com.quarolor.webdav.download.TaskInfo;
import com.quarolor.webdav.download.dbcontrol.DataKeeper;
import com.quarolor.webdav.download.dbcontrol.FileHelper;
import com.quarolor.webdav.download.dbcontrol.bean.SQLDownLoadInfo;
import com.quarolor.webdav.upload.uploadmanager.UploadManager;
import com.quarolor.webdav.uploadanddownload.UploadInfoRepository;

import device.DeviceStandIn;

import greenDao.UploadInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The two transfer engines against the device stand-in's WebDAV disk on loopback: DownLoadManager
 * (GET, resume by Range, DataKeeper rows) and UploadManager (PUT, UPLOAD_INFO rows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransferEnginesTest {
    /**
     * One port per test: a kept-alive connection to the stand-in of an earlier test would be stale.
     */
    private static final int DOWNLOAD_PORT = 18186;
    /**
     * Its own port, so no connection kept alive from the download test is reused here.
     */
    private static final int UPLOAD_PORT = 18187;
    /**
     * Serves as the device serial for DeviceStandIn, as FileHelper's user ID, and as the user
     * under which DataKeeper rows are saved and read back.
     */
    private static final String SERIAL = "AA:BB:CC:00:11:22";

    /**
     * Gives each test a fresh temporary root, which JUnit deletes after the test, so disk contents
     * never carry over.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File disk;
    /**
     * Zero until startDevice runs; url() reads it, so addresses are built only after the device
     * has started.
     */
    private int port;
    private Context context;

    @Before
    public void setUp() throws IOException {
        // The folder DeviceStandIn serves; files written here before startDevice appear under
        // /USB-disk-1/.
        disk = tmp.newFolder("disk");
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Records the port before starting, so that url() and the running server agree.
     */
    private void startDevice(int port) throws IOException {
        this.port = port;
        DeviceStandIn.start(disk, SERIAL, port);
    }

    @After
    public void tearDown() {
        // Stops the server after every test, so the next test can start its own.
        DeviceStandIn.stop();
    }

    @Test
    public void downloadCompletesResumesByRangeAndReportsAMissingFile() throws Exception {
        // 300000 bytes, so the resume case can keep a 100000-byte head and fetch the remaining
        // 200000.
        byte[] remote = content(300000);
        Files.write(new File(disk, "movie clip.bin").toPath(), remote);
        Files.write(new File(disk, "part.bin").toPath(), remote);
        startDevice(DOWNLOAD_PORT);
        // The service is created first; the manager is then taken from its static getter.
        Robolectric.setupService(DownLoadService.class);
        DownLoadManager manager = DownLoadService.getDownLoadManager();
        FileHelper.setUserID(SERIAL);
        // Rows saved under SERIAL are the ones the manager loads and the ones rows() reads back.
        manager.changeUser(SERIAL);
        // Set before any task is added; the part.bin case expects the download to continue from
        // the saved size.
        manager.setSupportBreakpoint(true);
        Results results = new Results();
        manager.setAllTaskListener(results);

        // A whole file, with a space in its name: the bytes land in the user's folder and the row is complete.
        assertEquals(1, manager.addTask("movie clip.bin", url("movie clip.bin"), "movie clip.bin"));
        // Blocks for up to 20 s until the listener reports an end.
        assertEquals("success movie clip.bin", results.next());
        // The saved name is the task ID in parentheses followed by the file name, inside
        // FileHelper.dowloadFilePath.
        File whole = new File(FileHelper.dowloadFilePath, "(movie clip.bin)movie clip.bin");
        assertArrayEquals(remote, Files.readAllBytes(whole.toPath()));
        SQLDownLoadInfo row = rows().get("movie clip.bin");
        assertEquals(remote.length, row.getFileSize());
        assertEquals(remote.length, row.getDownloadSize());
        // The same task ID is refused, and addTask returns 0.
        assertEquals(0, manager.addTask("movie clip.bin", url("movie clip.bin"), "movie clip.bin"));

        // A task saved part-way (as after a restart) asks only for the rest: its first 100000 bytes,
        // which differ from the remote ones, stay; the finished task is not fetched again.
        byte[] kept = new byte[100000];
        // The kept head is all 'x', unlike the remote bytes, so a download that rewrote it from
        // offset 0 would fail the comparison below.
        Arrays.fill(kept, (byte) 'x');
        File partial = new File(FileHelper.dowloadFilePath, "(part.bin)part.bin");
        Files.write(partial.toPath(), kept);
        SQLDownLoadInfo saved = new SQLDownLoadInfo();
        saved.setUserID(SERIAL);
        saved.setTaskID("part.bin");
        saved.setUrl(url("part.bin"));
        saved.setFilePath(partial.getPath());
        saved.setFileName("part.bin");
        saved.setFileSize(remote.length);
        saved.setDownloadSize(kept.length);
        // Written straight to the database with downloadSize 100000 of fileSize 300000, as a task
        // left half done.
        new DataKeeper(context).saveDownLoadInfo(saved);
        // changeUser is called again after the row is saved, so the manager has the hand-made task
        // when startAllTask runs.
        manager.changeUser(SERIAL);
        manager.startAllTask();
        assertEquals("success part.bin", results.next());
        // copyOf pads the 100000 'x' bytes to 300000, and arraycopy then puts remote bytes 100000
        // to 299999 after them, so the expected file is the kept head plus the remote tail.
        byte[] expected = Arrays.copyOf(kept, remote.length);
        System.arraycopy(remote, kept.length, expected, kept.length, remote.length - kept.length);
        assertArrayEquals(expected, Files.readAllBytes(partial.toPath()));
        assertEquals(remote.length, rows().get("part.bin").getDownloadSize());

        // A file the disk does not have is an error: no file, nothing downloaded, not running.
        assertEquals(1, manager.addTask("gone.bin", url("gone.bin"), "gone.bin"));
        assertEquals("error gone.bin", results.next());
        assertFalse(new File(FileHelper.dowloadFilePath, "(gone.bin)gone.bin").exists());
        // The task's row remains after the error, with nothing counted as downloaded.
        assertEquals(0, rows().get("gone.bin").getDownloadSize());
        // Checks every task, finished ones included, so that none is left marked as running.
        for (TaskInfo task : manager.getAllTask()) {
            assertFalse(task.getTaskID(), task.isOnDownloading());
        }
    }

    @Test
    public void uploadPutsTheFileAndItsRowRecordsTheOutcome() throws Exception {
        byte[] photo = content(200000);
        File local = tmp.newFile("photo 1.jpg");
        Files.write(local.toPath(), photo);
        startDevice(UPLOAD_PORT);
        UploadManager manager = UploadManager.getUploadManger(context);

        // The three uploads are queued together; each returned ID is the UPLOAD_INFO row that
        // waitUntilEnded and query() look up.
        long done = manager.enqueue(request(url("photo 1.jpg"), local).setMimeType("image/jpeg"));
        // The local file was never created.
        long noFile = manager.enqueue(request(url("none.jpg"), new File(tmp.getRoot(), "none.jpg")));
        // The disk has no no-folder directory, so the PUT has no parent folder.
        long noFolder = manager.enqueue(request(url("no-folder/photo.jpg"), local));
        UploadInfo row = waitUntilEnded(done);
        assertArrayEquals(photo, Files.readAllBytes(new File(disk, "photo 1.jpg").toPath()));
        // State 0 marks the finished upload: percent reaches 100 and now equals the 200000 bytes
        // sent.
        assertEquals(0, (int) row.getState());
        assertEquals(100, (int) row.getPercent());
        assertEquals(photo.length, (long) row.getNow());
        assertEquals(local.getPath(), row.getFrom());
        assertEquals(-1, (int) waitUntilEnded(noFile).getState());
        assertEquals(-1, (int) waitUntilEnded(noFolder).getState());

        // The upload list reads the rows through query(): 200 finished, 504 failed.
        Map<Long, String> status = new HashMap<>();
        // A Query with no filter returns every row; _id is matched to the IDs from enqueue.
        Cursor cursor = manager.query(new UploadManager.Query());
        while (cursor.moveToNext()) {
            status.put(cursor.getLong(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("status")));
        }
        cursor.close();
        assertEquals("200", status.get(done));
        assertEquals("504", status.get(noFile));
        assertEquals("504", status.get(noFolder));

        // Takes all three IDs at once; afterwards query() finds no rows.
        manager.remove(done, noFile, noFolder);
        assertEquals(0, manager.query(new UploadManager.Query()).getCount());
    }

    private String url(String name) {
        // The name goes in unencoded, so "movie clip.bin" and "photo 1.jpg" send a raw space in
        // the path.
        return "http://127.0.0.1:" + port + "/USB-disk-1/" + name;
    }

    /**
     * i * 31 alone repeats every 256 bytes; adding i / 977 shifts the pattern, so a range starting
     * at a wrong offset shows. For example i = 977 gives 30288, which keeps the low byte 80.
     */
    private static byte[] content(int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 31 + i / 977);
        }
        return data;
    }

    /**
     * Maps each of SERIAL's rows by task ID; a second row with the same ID would replace the
     * first.
     */
    private Map<String, SQLDownLoadInfo> rows() {
        Map<String, SQLDownLoadInfo> rows = new HashMap<>();
        for (SQLDownLoadInfo info : new DataKeeper(context).getUserDownLoadInfo(SERIAL)) {
            rows.put(info.getTaskID(), info);
        }
        return rows;
    }

    private UploadManager.Request request(String to, File from) {
        return new UploadManager.Request(Uri.parse(to), context).setFileUri(Uri.parse("file://" + from.getPath()))
                .setNotificationVisibility(View.GONE);
    }

    private UploadInfo waitUntilEnded(long id) throws InterruptedException {
        // Polls up to 200 times at 100 ms, so an upload has about 20 s to reach state 0 or -1.
        for (int i = 0; i < 200; i++) {
            UploadInfo info = UploadInfoRepository.getWithId(context, id);
            // A missing row fails at once rather than waiting out the loop.
            assertNotNull(info);
            if (info.getState() == 0 || info.getState() == -1) {
                return info;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("upload " + id + " did not end");
    }

    /**
     * The successes and errors the manager reports, in order.
     */
    private static class Results implements DownLoadListener {
        /**
         * Callbacks may come from the manager's own threads; the blocking queue lets the test
         * thread wait for them in order.
         */
        private final BlockingQueue<String> ends = new LinkedBlockingQueue<>();

        String next() throws InterruptedException {
            // Returns null after 20 s with nothing queued, which the assertion turns into a
            // failure.
            String end = ends.poll(20, TimeUnit.SECONDS);
            assertNotNull("no download ended", end);
            return end;
        }

        @Override
        public void onStart(SQLDownLoadInfo info) {
        }

        @Override
        public void onProgress(SQLDownLoadInfo info, boolean isAdapter) {
        }

        @Override
        public void onStop(SQLDownLoadInfo info, boolean isAdapter) {
        }

        @Override
        public void onSuccess(SQLDownLoadInfo info) {
            // The same "success " or "error " plus task ID format that the test compares against.
            ends.add("success " + info.getTaskID());
        }

        @Override
        public void onError(SQLDownLoadInfo info) {
            ends.add("error " + info.getTaskID());
        }
    }
}
