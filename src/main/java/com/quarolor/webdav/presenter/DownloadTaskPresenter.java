/*
 * Loads the download manager's tasks off the UI thread, wraps each in a read-only TransferEntity,
 * and hands them to the attached view grouped by state. queryDataFromSql chains three Bolts steps.
 * The first is a background call to getDownloadINfo. The second is a UI-thread pass that orders
 * entities downloading, ready, stopped, finished, skipped, failed. The third is a UI-thread pass
 * that calls either hasNoData or updataRecyclerView. attachView must run before queryDataFromSql,
 * because both the loading view and the final callbacks go through the stored view.
 */
package com.quarolor.webdav.presenter;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.bean.TransferEntity;
import com.quarolor.webdav.download.DownLoadManager;
import com.quarolor.webdav.download.DownLoadService;
import com.quarolor.webdav.download.TaskInfo;
import com.quarolor.webdav.download.dbcontrol.FileHelper;
import com.quarolor.webdav.iinterface.DownloadTaskView;
import com.quarolor.webdav.uploadanddownload.DownloadInfoRepository;

import greenDao.DownloadInfo;
import greenDao.UploadInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class DownloadTaskPresenter {
    private Context mContext;
    private DownloadTaskView mView;
    /**
     * Replaced from DownLoadService on every getDownloadINfo call, and that call runs on the
     * background executor, not the UI thread.
     */
    private DownLoadManager manager;

    public DownloadTaskPresenter(Context mContext) {
        this.mContext = mContext;
    }

    public void attachView(DownloadTaskView mView) {
        this.mView = mView;
    }

    /**
     * loading only decides whether the loading view is shown first; the query and the final view
     * callback run either way.
     */
    public void queryDataFromSql(boolean loading) {
        if (loading) {
            mView.showLoadingView();
        }
        Task.call(new Callable<List<TransferEntity>>() {
            @Override
            public List<TransferEntity> call() {
                // With no connected device this step returns null, which the next step turns into
                // an empty list, so the view ends up getting hasNoData.
                if (GlobalApplication.mCurrentConnectDevice == null) {
                    return null;
                }
                return getDownloadINfo();
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<List<TransferEntity>, List<TransferEntity>>() {
            @Override
            public List<TransferEntity> then(Task<List<TransferEntity>> task) throws Exception {
                // The list starts empty and is returned even when the result is null, so the last
                // step always receives a list from this step.
                List<TransferEntity> list = new ArrayList<>();
                if (task.isCompleted()) {
                    List<TransferEntity> result = task.getResult();
                    if (result != null) {
                        List<TransferEntity> failedList = new ArrayList<>();
                        List<TransferEntity> finishList = new ArrayList<>();
                        List<TransferEntity> readyList = new ArrayList<>();
                        List<TransferEntity> ingList = new ArrayList<>();
                        List<TransferEntity> stopList = new ArrayList<>();
                        List<TransferEntity> skipList = new ArrayList<>();
                        // Each entity lands in exactly one bucket by its state; a state outside -1
                        // to 4 falls through every branch and is dropped from the output.
                        for (TransferEntity downloadInfo : result) {
                            if (downloadInfo.getState() == -1) {
                                failedList.add(downloadInfo);
                            } else if (downloadInfo.getState() == 0) {
                                finishList.add(downloadInfo);
                            } else if (downloadInfo.getState() == 1) {
                                readyList.add(downloadInfo);
                            } else if (downloadInfo.getState() == 2) {
                                ingList.add(downloadInfo);
                            } else if (downloadInfo.getState() == 3) {
                                stopList.add(downloadInfo);
                            } else if (downloadInfo.getState() == 4) {
                                skipList.add(downloadInfo);
                            }
                        }
                        // Buckets are joined as downloading(2), ready(1), stopped(3), finished(0),
                        // skipped(4), failed(-1); for example, states [0, 2, 1] come out as [2, 1,
                        // 0].
                        list.addAll(ingList);
                        list.addAll(readyList);
                        list.addAll(stopList);
                        list.addAll(finishList);
                        list.addAll(skipList);
                        list.addAll(failedList);
                    }
                }
                return list;
            }

        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<List<TransferEntity>, Void>() {
            @Override
            public Void then(Task<List<TransferEntity>> task) throws Exception {
                if (task.isCompleted()) {
                    List<TransferEntity> downloadDataList = task.getResult();
                    if (downloadDataList == null || downloadDataList.size() == 0) {
                        mView.hasNoData();
                    } else {
                        mView.updataRecyclerView(task.getResult());
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Builds one entity per TaskInfo from the shared DownLoadManager; a null or empty task list
     * gives an empty list, never null.
     */
    private List<TransferEntity> getDownloadINfo() {
        manager = DownLoadService.getDownLoadManager();
        List<TaskInfo> list = manager.getAllTask();
        List<TransferEntity> datas = new ArrayList<>();
        if (list != null && list.size() > 0) {
            LogUtils.i("download", "data size :" + list.size());
            for (TaskInfo info : list) {
                // The anonymous entity keeps the TaskInfo reference and reads it on every getter
                // call, so progress and state reflect the task when asked; every setter discards
                // its argument.
                TransferEntity entity = new TransferEntity() {

                    @Override
                    public Long getId() {
                        LogUtils.i("download", "hash code :" + info.getTaskID());
                        // The id is the task ID's String.hashCode widened to Long, so it can be
                        // negative.
                        return Long.valueOf(info.getTaskID().hashCode());
                    }

                    @Override
                    public void setId(Long id) {

                    }

                    @Override
                    public String getUser() {
                        return null;
                    }

                    @Override
                    public void setUser(String user) {

                    }

                    @Override
                    public String getFilename() {
                        return info.getFileName();
                    }

                    @Override
                    public void setFilename(String filename) {

                    }

                    @Override
                    public String getFrom() {
                        // Download entities carry no source path, and callers get an empty string
                        // rather than null.
                        return "";
                    }

                    @Override
                    public void setFrom(String from) {

                    }

                    @Override
                    public String getTo() {
                        // The download folder the manager saves the task's file in.
                        return FileHelper.dowloadFilePath;
                    }

                    @Override
                    public void setTo(String to) {

                    }

                    @Override
                    public Date getUploadTime() {
                        return null;
                    }

                    @Override
                    public void setUploadTime(Date uploadTime) {

                    }

                    @Override
                    public Integer getPercent() {
                        return info.getProgress();
                    }

                    @Override
                    public void setPercent(Integer percent) {

                    }

                    @Override
                    public Integer getState() {
                        // Gives 2 while the task is downloading, 0 when getFileSize() ==
                        // getDownFileSize() holds, and otherwise 1; the grouping in
                        // queryDataFromSql then sorts on these values.
                        return info.isOnDownloading() ? 2 :
                                info.getFileSize() == info.getDownFileSize() ? 0 :
                                        info.isOnDownloading() ? -1 : 1;
                    }

                    @Override
                    public void setState(Integer state) {

                    }

                    @Override
                    public Boolean getAutoSync() {
                        return null;
                    }

                    @Override
                    public void setAutoSync(Boolean autoSyncUpload) {

                    }

                    @Override
                    public Long getTotalSize() {
                        return info.getFileSize();
                    }

                    @Override
                    public void setTotalSize(Long totalSize) {

                    }

                    @Override
                    public String getDeviceId() {
                        return null;
                    }

                    @Override
                    public void setDeviceId(String deviceID) {

                    }

                    @Override
                    public String getType() {
                        // The type slot carries the task ID string, the same value the id is
                        // hashed from.
                        return info.getTaskID();
                    }

                    @Override
                    public void setType(String type) {

                    }

                    @Override
                    public int getParentId() {
                        return 0;
                    }

                    @Override
                    public void setParentId(int parentId) {

                    }

                    @Override
                    public UploadInfo getUploadInfo() {
                        return null;
                    }

                    @Override
                    public DownloadInfo getDownloadInfo() {
                        // No greenDao DownloadInfo backs these entities, so this and getUploadInfo
                        // both return null.
                        return null;
                    }

                    @Override
                    public void setDownloadInfo(DownloadInfo downloadInfo) {

                    }

                    @Override
                    public void setUploadInfo(UploadInfo uploadInfo) {

                    }
                };
                datas.add(entity);
            }
        }
        return datas;
    }

    /**
     * Static, so stored download records can be cleared without creating or attaching a presenter.
     */
    public static void clearDownloadData(Context mContext) {
        DownloadInfoRepository.clearDownloadData(mContext);
    }

}
