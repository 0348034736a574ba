/*
 * Stand-in for Fast Android Networking's ANRequest and its DownloadBuilder: the builder chain
 * FilesMasterUtils uses (setTag, setPriority, build, setDownloadProgressListener, startDownload).
 * The download itself is done by OkHttp on its own threads: the body is written to dirPath/fileName
 * (the folder is made when missing), and progress, completion and errors are posted to the main
 * thread. A failed download deletes the partial file. A cancelled download reports nothing more.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Each request is built from a DownloadBuilder, optionally gets a progress listener, then starts
 * with startDownload. While its OkHttp call runs, the request sits in the static RUNNING list,
 * guarded by that list's own lock, and finish removes it; cancel finds requests by tag through
 * this list. Every callback posted to the main thread checks the volatile mCancelled flag first,
 * so progress or completion already queued is dropped after a cancel. A URL that OkHttp rejects
 * never enters the list and reports its error through finish without making a call.
 */
public class ANRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<ANRequest> RUNNING = new ArrayList<>();
    /** Progress is posted at most this often, plus once when the last byte has arrived. */
    private static final long PROGRESS_INTERVAL_MS = 100;

    private final DownloadBuilder mBuilder;
    private DownloadProgressListener mProgressListener;
    private DownloadListener mListener;
    private Call mCall;
    private volatile boolean mCancelled;

    private ANRequest(DownloadBuilder builder) {
        mBuilder = builder;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        mProgressListener = listener;
        return this;
    }

    public void startDownload(DownloadListener listener) {
        mListener = listener;
        final File file = new File(mBuilder.mDirPath, mBuilder.mFileName);
        try {
            mCall = CLIENT.newCall(new Request.Builder().url(mBuilder.mUrl).build());
        } catch (IllegalArgumentException e) { // not an http(s) URL
            finish(null, new IOException(e.getMessage(), e));
            return;
        }
        synchronized (RUNNING) {
            RUNNING.add(this);
        }
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(file, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    save(body, file);
                    finish(file, null);
                } catch (IOException e) {
                    finish(file, e);
                }
            }
        });
    }

    private void save(ResponseBody body, File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        final long total = body.contentLength();
        long done = 0;
        long lastPost = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                long now = SystemClock.uptimeMillis();
                if (done == total || now - lastPost >= PROGRESS_INTERVAL_MS) {
                    lastPost = now;
                    final long bytes = done;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!mCancelled && mProgressListener != null) {
                                mProgressListener.onProgress(bytes, total);
                            }
                        }
                    });
                }
            }
        }
    }

    /** Ends the download: error is null on success; on failure the partial file is deleted. */
    private void finish(File file, final IOException error) {
        synchronized (RUNNING) {
            RUNNING.remove(this);
        }
        if (error != null && file != null) {
            file.delete();
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mCancelled || mListener == null) {
                    return;
                }
                if (error == null) {
                    mListener.onDownloadComplete();
                } else {
                    mListener.onError(new ANError(error.getMessage(), error));
                }
            }
        });
    }

    public static void cancel(Object tag) {
        synchronized (RUNNING) {
            for (ANRequest request : RUNNING) {
                if (tag != null && tag.equals(request.mBuilder.mTag)) {
                    request.mCancelled = true;
                    request.mCall.cancel();
                }
            }
        }
    }

    public static class DownloadBuilder {
        private final String mUrl;
        private final String mDirPath;
        private final String mFileName;
        private Object mTag;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            mUrl = url;
            mDirPath = dirPath;
            mFileName = fileName;
        }

        public DownloadBuilder setTag(Object tag) {
            mTag = tag;
            return this;
        }

        /** Accepted for the caller's sake; every download runs at the same priority. */
        public DownloadBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
