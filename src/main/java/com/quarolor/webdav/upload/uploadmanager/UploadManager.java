package com.quarolor.webdav.upload.uploadmanager;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.EventBus.TaskUploadProgressEvent;
import com.quarolor.webdav.callback.AllUploadTaskCancel;
import com.quarolor.webdav.callback.AllUploadTaskStart;
import com.quarolor.webdav.uploadanddownload.UploadInfoRepository;

import greenDao.UploadInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 上传管理：puts local files on the device by WebDAV PUT, one after another. Every upload is a row of
 * the greenDao UPLOAD_INFO table (state -1 failed, 0 finished, 1 waiting, 2 running, 3 stopped);
 * query() gives the rows with the columns and status codes of the upload list.
 */
public class UploadManager {
    private static final String TAG = "UploadManager";
    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_SUCCESSFUL = 200;
    public static final int STATUS_FAILED = 504;
    private static UploadManager sInstance;
    private final Context mContext;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Queued and running uploads by row id, with the MIME type each is sent with.
     */
    private final Map<Long, Upload> mUploads = new ConcurrentHashMap<>();

    private UploadManager(Context context) {
        mContext = context.getApplicationContext();
        EventBus.getDefault().register(this);
    }

    public static synchronized UploadManager getUploadManger(Context context) {
        if (sInstance == null) {
            sInstance = new UploadManager(context);
        }
        return sInstance;
    }

    /**
     * 添加上传任务
     *
     * @return the id of the new row
     */
    public long enqueue(Request request) {
        File file = new File(request.mFileUri.getPath());
        String to = request.mUri.toString();
        UploadInfo info = new UploadInfo(null, "root", request.mUri.getLastPathSegment(), file.getPath(), to,
                new Date(), 0, 1, false, file.length(), to.hashCode(),
                request.mUri.getAuthority() == null ? null : request.mUri.getAuthority().toLowerCase(), "1", -1, 0L);
        long id = UploadInfoRepository.insertOrUpdate(mContext, info);
        start(id, request.mMimeType);
        return id;
    }

    /**
     * Every row in queue order, as _id, uri (the target), status (190 waiting or stopped, 192
     * running, 200 finished, 504 failed), title, total_size and currentbytes.
     */
    public Cursor query(Query query) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "uri", "status", "title", "total_size", "currentbytes"});
        for (UploadInfo info : UploadInfoRepository.getAll(mContext)) {
            int state = info.getState() == null ? 1 : info.getState();
            int status = state == -1 ? STATUS_FAILED : state == 0 ? STATUS_SUCCESSFUL : state == 2 ? STATUS_RUNNING : STATUS_PENDING;
            cursor.addRow(new Object[]{info.getId(), info.getTo(), status, info.getFilename(), info.getTotalSize(), info.getNow()});
        }
        return cursor;
    }

    /**
     * Stops the uploads and deletes their rows.
     *
     * @return how many were given
     */
    public int remove(long... ids) {
        for (long id : ids) {
            Upload upload = mUploads.remove(id);
            if (upload != null) {
                upload.cancel();
            }
            UploadInfoRepository.deleteWithId(mContext, id);
        }
        return ids.length;
    }

    /**
     * 全部开始：stopped and waiting uploads are queued again (without their MIME type, which is not kept).
     */
    @Subscribe
    public void onEvent(AllUploadTaskStart event) {
        for (UploadInfo info : UploadInfoRepository.getAll(mContext)) {
            if (info.getState() != null && (info.getState() == 1 || info.getState() == 3)) {
                start(info.getId(), null);
            }
        }
    }

    /**
     * 全部暂停：queued and running uploads stop in state 3.
     */
    @Subscribe
    public void onEvent(AllUploadTaskCancel event) {
        for (Long id : mUploads.keySet()) {
            Upload upload = mUploads.remove(id);
            if (upload != null) {
                upload.cancel();
                UploadInfo info = UploadInfoRepository.getWithId(mContext, id);
                if (info != null && info.getState() != null && info.getState() != 0 && info.getState() != -1) {
                    info.setState(3);
                    UploadInfoRepository.insertOrUpdate(mContext, info);
                }
            }
        }
    }

    private void start(long id, String mimeType) {
        if (mUploads.containsKey(id)) {
            return;
        }
        Upload upload = new Upload(id, TextUtils.isEmpty(mimeType) ? "application/octet-stream" : mimeType);
        mUploads.put(id, upload);
        mExecutor.execute(upload);
    }

    /**
     * The upload list's progress handler touches its views, so the event reaches it on the main thread.
     */
    private static void postOnMain(final Object event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }

    private class Upload implements Runnable {
        private final long id;
        private final String mimeType;
        private volatile boolean cancelled;

        Upload(long id, String mimeType) {
            this.id = id;
            this.mimeType = mimeType;
        }

        synchronized void cancel() {
            cancelled = true;
        }

        /**
         * Nothing is written once the upload is cancelled, so a removed row stays removed.
         */
        private synchronized boolean save(UploadInfo info) {
            if (cancelled) {
                return false;
            }
            UploadInfoRepository.insertOrUpdate(mContext, info);
            return true;
        }

        @Override
        public void run() {
            UploadInfo info = UploadInfoRepository.getWithId(mContext, id);
            if (info == null || cancelled) {
                return;
            }
            info.setState(2);
            info.setNow(0L);
            info.setPercent(0);
            save(info);
            try {
                if (put(info)) {
                    info.setState(0);
                    info.setPercent(100);
                    info.setNow(info.getTotalSize());
                    if (save(info)) {
                        postOnMain(new TaskUploadProgressEvent(id, 100, true));
                    }
                }
            } catch (IOException e) {
                LogUtils.i(TAG, "upload " + info.getTo() + " failed: " + e.getMessage());
                info.setState(-1);
                save(info);
            } finally {
                mUploads.remove(id, this);
            }
        }

        /**
         * @return true when the device accepted the whole file, false when cancelled first
         */
        private boolean put(UploadInfo info) throws IOException {
            File file = new File(info.getFrom());
            long total = file.length();
            InputStream in = new FileInputStream(file);
            HttpURLConnection conn = (HttpURLConnection) new URL(FileInfoUtils.encodeUri(info.getTo())).openConnection();
            try {
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(30000);
                conn.setRequestMethod("PUT");
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(total);
                conn.setRequestProperty("Content-Type", mimeType);
                info.setTotalSize(total);
                OutputStream out = conn.getOutputStream();
                byte[] buffer = new byte[64 * 1024];
                long done = 0;
                long lastReport = System.currentTimeMillis();
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (System.currentTimeMillis() - lastReport >= 500) {
                        lastReport = System.currentTimeMillis();
                        int percent = total == 0 ? 100 : (int) (done * 100 / total);
                        info.setNow(done);
                        info.setPercent(percent);
                        if (save(info)) {
                            postOnMain(new TaskUploadProgressEvent(id, percent, true));
                        }
                    }
                }
                out.close();
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code);
                }
                return true;
            } finally {
                in.close();
                conn.disconnect();
            }
        }
    }

    /**
     * 上传请求：uri is where the file is put on the device.
     */
    public static class Request {
        private final Uri mUri;
        private Uri mFileUri;
        private String mMimeType;

        public Request(Uri uri, Context context) {
            mUri = uri;
        }

        /**
         * The local file, as a file:// uri.
         */
        public Request setFileUri(Uri fileUri) {
            mFileUri = fileUri;
            return this;
        }

        /**
         * null or empty sends application/octet-stream
         */
        public Request setMimeType(String mimeType) {
            mMimeType = mimeType;
            return this;
        }

        /**
         * Uploads show no notification, so the value is not used.
         */
        public Request setNotificationVisibility(int visibility) {
            return this;
        }
    }

    /**
     * 查询条件：every row.
     */
    public static class Query {
    }
}
