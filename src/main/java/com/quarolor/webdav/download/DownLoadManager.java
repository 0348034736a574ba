/*
 * Keeps the download tasks of one user, each a DownLoader wrapping its SQLDownLoadInfo record.
 * addTask, start and EventBus events queue a DownLoader on the three-thread pool. There, run
 * drives a RangeDownloader and writes progress back into the record, saving it through DataKeeper
 * at most every 500 ms while bytes arrive. stop and delete clear the volatile onDownloading flag
 * and stop the current transfer, and run checks that flag before starting. A shared lock on the
 * record keeps a late save from rewriting a deleted record, and the all-task listener is read
 * fresh at each report.
 */
package com.quarolor.webdav.download;

import android.content.Context;

import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.callback.AllDownloadTaskCancel;
import com.quarolor.webdav.callback.AllDownloadTaskStart;
import com.quarolor.webdav.download.dbcontrol.DataKeeper;
import com.quarolor.webdav.download.dbcontrol.FileHelper;
import com.quarolor.webdav.download.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 下载管理：the tasks of the current user, each an HTTP GET queued on a small pool and kept in
 * DataKeeper (so a stopped or interrupted task resumes by Range when breakpoints are supported). The
 * file goes straight to FileHelper's folder; the task listener hears start, progress, stop, success
 * and error on the download thread.
 */
public class DownLoadManager {
    private static final String TAG = "DownLoadManager";
    private final DataKeeper dataKeeper;
    /**
     * At most three transfers run at once; further started tasks wait in the pool's queue.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(3);
    /**
     * Copy-on-write so the loops here can run while another thread adds or removes tasks.
     */
    private final List<DownLoader> taskList = new CopyOnWriteArrayList<>();
    /**
     * Tasks added before changeUser belong to the empty user id.
     */
    private volatile String userID = "";
    private volatile boolean isSupportBreakpoint = false;
    private volatile DownLoadListener allTaskListener;

    public DownLoadManager(Context context) {
        dataKeeper = new DataKeeper(context);
        // Registered for the manager's lifetime; the @Subscribe handlers below run on the posting
        // thread.
        EventBus.getDefault().register(this);
    }

    /**
     * 切换用户：the running tasks stop and the list becomes the new user's saved tasks, not started.
     */
    public void changeUser(String userID) {
        // Running tasks are stopped before the list is cleared so their transfers are told to end;
        // their records stay in DataKeeper.
        stopAllTask();
        taskList.clear();
        this.userID = userID;
        for (SQLDownLoadInfo info : dataKeeper.getUserDownLoadInfo(userID)) {
            taskList.add(new DownLoader(info));
        }
    }

    /**
     * 设置是否支持断点续传。Without it a task always starts again from the first byte.
     */
    public void setSupportBreakpoint(boolean isSupportBreakpoint) {
        this.isSupportBreakpoint = isSupportBreakpoint;
    }

    /**
     * 添加下载任务并开始下载
     *
     * @return 1 added, 0 the task id is already in the list, -1 the file is already downloaded
     */
    public int addTask(String taskID, String url, String fileName) {
        // An existing id returns 0 without restarting a stopped task.
        if (getTask(taskID) != null) {
            return 0;
        }
        // The filtered id in parentheses keeps same-named files apart: id 42 and "a.mp4" give
        // "(42)a.mp4". Any file already at that path counts as downloaded.
        File file = new File(FileHelper.dowloadFilePath, "(" + FileHelper.filterIDChars(taskID) + ")" + fileName);
        if (file.exists()) {
            return -1;
        }
        SQLDownLoadInfo info = new SQLDownLoadInfo();
        info.setUserID(userID);
        info.setTaskID(taskID);
        info.setUrl(url);
        info.setFilePath(file.getPath());
        info.setFileName(fileName);
        // Saved before starting, so changeUser can restore the task later.
        dataKeeper.saveDownLoadInfo(info);
        DownLoader downLoader = new DownLoader(info);
        taskList.add(downLoader);
        downLoader.start();
        return 1;
    }

    /**
     * 删除任务，with its record and, unless it had finished, its partial file
     */
    public void deleteTask(String taskID) {
        DownLoader downLoader = getTask(taskID);
        if (downLoader != null) {
            downLoader.delete();
            taskList.remove(downLoader);
        }
    }

    public void startTask(String taskID) {
        DownLoader downLoader = getTask(taskID);
        if (downLoader != null) {
            downLoader.start();
        }
    }

    public void stopTask(String taskID) {
        DownLoader downLoader = getTask(taskID);
        if (downLoader != null) {
            downLoader.stop();
        }
    }

    public void startAllTask() {
        for (DownLoader downLoader : taskList) {
            downLoader.start();
        }
    }

    public void stopAllTask() {
        for (DownLoader downLoader : taskList) {
            downLoader.stop();
        }
    }

    @Subscribe
    public void onEvent(AllDownloadTaskStart event) {
        startAllTask();
    }

    @Subscribe
    public void onEvent(AllDownloadTaskCancel event) {
        stopAllTask();
    }

    /**
     * 当前用户全部任务的快照
     */
    public List<TaskInfo> getAllTask() {
        List<TaskInfo> list = new ArrayList<>();
        for (DownLoader downLoader : taskList) {
            SQLDownLoadInfo info = downLoader.info;
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.setTaskID(info.getTaskID());
            taskInfo.setFileName(info.getFileName());
            taskInfo.setOnDownloading(downLoader.onDownloading);
            taskInfo.setFileSize(info.getFileSize());
            taskInfo.setDownFileSize(info.getDownloadSize());
            // Multiplies before dividing, in long: 250 of 1000 bytes gives 25, and an unknown or
            // zero size gives 0.
            taskInfo.setProgress(info.getFileSize() > 0 ? (int) (info.getDownloadSize() * 100 / info.getFileSize()) : 0);
            list.add(taskInfo);
        }
        return list;
    }

    public void setAllTaskListener(DownLoadListener listener) {
        allTaskListener = listener;
    }

    public void removeAllDownLoadListener() {
        allTaskListener = null;
    }

    private DownLoader getTask(String taskID) {
        for (DownLoader downLoader : taskList) {
            // Task ids compare with equals, and addTask keeps duplicates out of the list.
            if (downLoader.info.getTaskID().equals(taskID)) {
                return downLoader;
            }
        }
        return null;
    }

    private class DownLoader implements Runnable {
        private final SQLDownLoadInfo info;
        private final Object runLock = new Object();
        private volatile boolean onDownloading;
        private volatile boolean deleted;
        private volatile RangeDownloader transfer;

        DownLoader(SQLDownLoadInfo info) {
            this.info = info;
        }

        private boolean isFinished() {
            // A task whose size is still 0 is never finished.
            return info.getFileSize() > 0 && info.getDownloadSize() >= info.getFileSize();
        }

        /**
         * Synchronized so two quick starts cannot queue the same task twice; deleted and finished
         * tasks are not queued.
         */
        synchronized void start() {
            if (onDownloading || deleted || isFinished()) {
                return;
            }
            onDownloading = true;
            pool.execute(this);
        }

        void stop() {
            if (!onDownloading) {
                return;
            }
            // The flag is cleared before transfer is read, so a stop that lands before run
            // publishes its transfer is caught by run's flag check instead.
            onDownloading = false;
            RangeDownloader current = transfer;
            if (current != null) {
                current.stop();
            }
            // Saving the downloaded size lets the next start resume from it when breakpoints are
            // supported.
            save();
            DownLoadListener listener = allTaskListener;
            // Like start and progress, a stop is reported once the size is known.
            if (listener != null && info.getFileSize() > 0) {
                listener.onStop(info, isSupportBreakpoint);
            }
        }

        void delete() {
            stop();
            // Uses the same lock as save, so once deleted is set, no worker save can write the
            // record back.
            synchronized (info) {
                deleted = true;
                dataKeeper.deleteDownLoadInfo(info.getUserID(), info.getTaskID());
            }
            // A finished file is kept; only a partial one is removed.
            if (!isFinished()) {
                new File(info.getFilePath()).delete();
            }
        }

        private void save() {
            synchronized (info) {
                if (!deleted) {
                    dataKeeper.saveDownLoadInfo(info);
                }
            }
        }

        @Override
        public void run() {
            // One transfer at a time per task: a restart waits here until a stopped one has left.
            synchronized (runLock) {
                // Published before the flag check, so any stop either sees this transfer or makes
                // the check fail.
                transfer = new RangeDownloader();
                if (!onDownloading) {
                    transfer = null;
                    return;
                }
                try {
                    boolean complete = transfer.download(FileInfoUtils.encodeUri(info.getUrl()),
                            new File(info.getFilePath()), isSupportBreakpoint, new RangeDownloader.Progress() {
                                private long lastReport;

                                @Override
                                public void onProgress(long done, long total) {
                                    info.setDownloadSize(done);
                                    DownLoadListener listener = allTaskListener;
                                    // A lastReport of 0 marks the first callback, which records
                                    // the total, saves and reports start. Later callbacks save and
                                    // report at most every 500 ms, so callbacks at 0, 200 and 600
                                    // ms give start, nothing, then progress.
                                    if (lastReport == 0) {
                                        info.setFileSize(total);
                                        save();
                                        if (listener != null && total > 0) {
                                            listener.onStart(info);
                                        }
                                        lastReport = System.currentTimeMillis();
                                    } else if (System.currentTimeMillis() - lastReport >= 500) {
                                        save();
                                        if (listener != null && total > 0) {
                                            listener.onProgress(info, isSupportBreakpoint);
                                        }
                                        lastReport = System.currentTimeMillis();
                                    }
                                }
                            });
                    if (complete) {
                        // A body without a length is complete when the server closes it.
                        info.setFileSize(info.getDownloadSize());
                        // Cleared before onSuccess; isFinished now keeps start from queueing the
                        // task again.
                        onDownloading = false;
                        save();
                        DownLoadListener listener = allTaskListener;
                        if (listener != null) {
                            listener.onSuccess(info);
                        }
                    } else {
                        // An incomplete return only saves the size reached; no listener is told
                        // here.
                        save();
                    }
                } catch (IOException e) {
                    LogUtils.i(TAG, "download " + info.getTaskID() + " failed: " + e.getMessage());
                    // A failed task is left unfinished, so start can queue it again.
                    onDownloading = false;
                    save();
                    DownLoadListener listener = allTaskListener;
                    if (listener != null) {
                        listener.onError(info);
                    }
                } finally {
                    // Cleared so a later stop does not reach a transfer that has ended.
                    transfer = null;
                }
            }
        }
    }
}
