package com.quarolor.webdav.uploadanddownload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.EventBus.CancellationEvent;
import com.quarolor.webdav.EventBus.CompleteDownloadEventBus;
import com.quarolor.webdav.EventBus.CompletionEvent;
import com.quarolor.webdav.EventBus.FailureEvent;
import com.quarolor.webdav.EventBus.SkipFileEventBus;
import com.quarolor.webdav.EventBus.TransferStartEvent;
import com.quarolor.webdav.bean.DirTaskManager;
import com.quarolor.webdav.download.RangeDownloader;
import com.quarolor.webdav.library.FileInfo;
import com.quarolor.webdav.upload.uploadmanager.UploadManager;
import com.quarolor.webdav.utils.FilesMasterUtils;

import greenDao.DownloadInfo;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * 传输服务：the downloads of the file screens, kept as greenDao DownloadInfo records. They run one at a
 * time, each a GET of "http://" + url into the record's folder (to) under its file name, resumed by
 * Range from the bytes already there. Progress, completion and failure are recorded through
 * DirTaskManager (which rolls a folder's files up into the folder's record) and posted as the
 * transfer events. Record states: -1 failed, 0 finished, 1 waiting, 2 running, 3 stopped.
 */
public class TransferService extends Service {
    private static final String TAG = "TransferService";
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Queued and running downloads by record id.
     */
    private final Map<Long, Download> mDownloads = new ConcurrentHashMap<>();

    public static void startup(Context context) {
        context.startService(new Intent(context, TransferService.class));
    }

    public static boolean bind(Context context, ServiceConnection connection) {
        return context.bindService(new Intent(context, TransferService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new TransmitterBinder();
    }

    @Override
    public void onDestroy() {
        stopAll();
        mExecutor.shutdown();
        super.onDestroy();
    }

    public class TransmitterBinder extends Binder {
        public TransferService getTransferService() {
            return TransferService.this;
        }
    }

    /**
     * 下载一个文件到 localPath. A file of the same remote file (hashCode) that has a record is queued
     * again, unless it is finished; a file already complete in localPath is skipped. With parentId
     * the file counts towards that folder record.
     */
    public void downloadFile(Long parentId, FileInfo fileInfo, String localPath,
                             FilesMasterUtils.DownloadListener listener, boolean isShow) {
        File file = new File(localPath, fileInfo.getName());
        if (file.isFile() && file.length() == fileInfo.size()) {
            EventBus.getDefault().post(new SkipFileEventBus(false, fileInfo.hashCode(), false));
            return;
        }
        DownloadInfo info = DownloadInfoRepository.getWithHashcode(this, fileInfo.hashCode());
        if (info == null) {
            info = new DownloadInfo(fileInfo, localPath, isShow);
            DownloadInfoRepository.insertOrUpdate(this, info);
            if (parentId != null) {
                DirTaskManager.getInstance().addDownloadDirTask(parentId, info.getId());
            }
        } else if (info.getState() != null && info.getState() == 0) {
            return;
        }
        notifyDownloader(info.getId(), listener);
    }

    /**
     * Queues a record, storing it first when it has no id yet.
     */
    public void lastDownloadSingFile(DownloadInfo downloadInfo, FilesMasterUtils.DownloadListener listener) {
        if (downloadInfo.getId() == null) {
            DownloadInfoRepository.insertOrUpdate(this, downloadInfo);
        }
        notifyDownloader(downloadInfo.getId(), listener);
    }

    /**
     * Queues the stored record with this id; a record already queued or running is left as it is.
     */
    public void notifyDownloader(long id, FilesMasterUtils.DownloadListener listener) {
        Download download = new Download(id, listener);
        if (mDownloads.putIfAbsent(id, download) == null) {
            mExecutor.execute(download);
        }
    }

    public boolean isDownloadingTasks() {
        return !mDownloads.isEmpty();
    }

    /**
     * 停止任务。A waiting or running download becomes stopped (3). For an upload the upload is
     * removed from the UploadManager.
     */
    public void stop(Long id, boolean isUpload) {
        if (isUpload) {
            UploadManager.getUploadManger(this).remove(id);
            return;
        }
        Download download = mDownloads.remove(id);
        if (download != null) {
            download.stop();
        }
        DownloadInfo info = DownloadInfoRepository.getWithId(this, id);
        if (info != null && info.getState() != null && (info.getState() == 1 || info.getState() == 2)) {
            info.setState(3);
            DownloadInfoRepository.insertOrUpdate(this, info);
            EventBus.getDefault().post(new CancellationEvent(false, id, false));
        }
    }

    /**
     * Stops a record and, for a folder, the files of it that are under way.
     */
    public void lastStop(DownloadInfo downloadInfo, boolean isUpload) {
        for (Long id : DirTaskManager.getInstance().getDownloadingTaskList(downloadInfo.getId())) {
            stop(id, isUpload);
        }
    }

    public void stopAll() {
        for (Long id : mDownloads.keySet()) {
            stop(id, false);
        }
    }

    /**
     * Queues a record again in state 1.
     *
     * @return false when there is no such record
     */
    public boolean restart(Long id, FilesMasterUtils.DownloadListener listener) {
        DownloadInfo info = DownloadInfoRepository.getWithId(this, id);
        if (info == null) {
            return false;
        }
        info.setState(1);
        DownloadInfoRepository.insertOrUpdate(this, info);
        notifyDownloader(id, listener);
        return true;
    }

    /**
     * Queues a record again, or for a folder every file of it still to do.
     */
    public boolean lastRestart(DownloadInfo downloadInfo, FilesMasterUtils.DownloadListener listener) {
        for (Long id : DirTaskManager.getInstance().restartDownloadTask(this, downloadInfo.getId())) {
            notifyDownloader(id, listener);
        }
        return true;
    }

    /**
     * Tells a listener, which may be null; what it throws does not stop the download.
     */
    private static void tell(FilesMasterUtils.DownloadListener listener, Call call) {
        if (listener != null) {
            try {
                call.on(listener);
            } catch (RuntimeException e) {
                LogUtils.i(TAG, "download listener failed: " + e);
            }
        }
    }

    private interface Call {
        void on(FilesMasterUtils.DownloadListener listener);
    }

    private class Download implements Runnable {
        private final long id;
        private final FilesMasterUtils.DownloadListener listener;
        private final RangeDownloader transfer = new RangeDownloader();
        private volatile boolean stopped;

        Download(long id, FilesMasterUtils.DownloadListener listener) {
            this.id = id;
            this.listener = listener;
        }

        synchronized void stop() {
            stopped = true;
            transfer.stop();
            tell(listener, l -> l.onPause());
        }

        @Override
        public void run() {
            try {
                final DownloadInfo info = DownloadInfoRepository.getWithId(TransferService.this, id);
                synchronized (this) {
                    if (stopped || info == null) {
                        return;
                    }
                    info.setState(2);
                    DownloadInfoRepository.insertOrUpdate(TransferService.this, info);
                }
                EventBus.getDefault().post(new TransferStartEvent(false, id, false));
                tell(listener, l -> l.start());
                File file = new File(info.getTo(), info.getFilename());
                try {
                    boolean complete = transfer.download("http://" + info.getUrl(), file, true, new RangeDownloader.Progress() {
                        private long lastReport;

                        @Override
                        public void onProgress(long done, long total) {
                            if (stopped || System.currentTimeMillis() - lastReport < 500) {
                                return;
                            }
                            lastReport = System.currentTimeMillis();
                            if (info.getTotalSize() != null && info.getTotalSize() > 0) {
                                DirTaskManager.getInstance().updataDownloadTaskProgress(TransferService.this, id, done);
                            }
                            tell(listener, l -> l.progress(info, done));
                        }
                    });
                    if (complete && !stopped) {
                        Long next = DirTaskManager.getInstance().updataDownloadTaskComplete(TransferService.this, id);
                        info.setPercent(100);
                        info.setState(0);
                        EventBus.getDefault().post(new CompletionEvent(false, info, false));
                        EventBus.getDefault().post(new CompleteDownloadEventBus(false, id, false));
                        tell(listener, l -> l.complete(info));
                        if (next != null) {
                            notifyDownloader(next, listener);
                        }
                    }
                } catch (IOException e) {
                    LogUtils.i(TAG, "download " + info.getUrl() + " failed: " + e.getMessage());
                    if (!stopped && DownloadInfoRepository.getWithId(TransferService.this, id) != null) {
                        DirTaskManager.getInstance().updataTaskFail(TransferService.this, false, id);
                        EventBus.getDefault().post(new FailureEvent(false, id, false));
                        tell(listener, l -> l.error(info, e.getMessage()));
                    }
                }
            } finally {
                mDownloads.remove(id, this);
            }
        }
    }

    /**
     * 传输参数：what a DownloadInfo is made from when there is no FileInfo.
     */
    public static class Param {
        private final String filename;
        private final String from;
        private final String to;
        private final boolean autoSync;
        private final long totalSize;
        private final int hashCode;

        public Param(String filename, String from, String to, boolean autoSync, long totalSize, int hashCode) {
            this.filename = filename;
            this.from = from;
            this.to = to;
            this.autoSync = autoSync;
            this.totalSize = totalSize;
            this.hashCode = hashCode;
        }

        public String getFilename() {
            return filename;
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }

        public boolean isAutoSync() {
            return autoSync;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public int getHashCode() {
            return hashCode;
        }
    }
}
