/*
 * Reads every upload record from the upload manager, groups the rows by transfer state, and hands
 * one ordered list to the attached view. loadData runs getUploadFileList on the Bolts background
 * executor, then groups, sorts and publishes the result on the UI thread executor. Each cursor row
 * becomes an anonymous TransferEntity that answers from the row's column strings captured at query
 * time, and its setters change nothing. attachView has to be called before loadData, because the
 * loading call and the UI continuation both use the view without a null check.
 */
package com.quarolor.webdav.presenter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.bean.TransferEntity;
import com.quarolor.webdav.iinterface.UploadTaskView;
import com.quarolor.webdav.upload.uploadmanager.UploadManager;
import com.quarolor.webdav.uploadanddownload.UploadInfoRepository;
import com.quarolor.webdav.utils.TimeCompare;

import greenDao.DownloadInfo;
import greenDao.UploadInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class UploadPresenter {
    /**
     * Receives the loading, empty and list callbacks. Set through attachView and never cleared
     * here.
     */
    private UploadTaskView mView;
    /**
     * Used only for clearing stored upload data; the query itself goes through the global
     * application instance.
     */
    private Context mContext;

    public UploadPresenter(Context context) {
        mContext = context;
    }

    public void attachView(UploadTaskView view) {
        mView = view;
    }

    /**
     * Passing false refreshes silently, so any list already on screen stays until the new result
     * arrives.
     */
    public void loadData(boolean showLoadingView) {
        if (showLoadingView)
            mView.showUploadLoading();
        //查询所有数据库数据
        Task.call(new Callable<List<TransferEntity>>() {
                    @Override
                    public List<TransferEntity> call() {
                        //查询所有数据库数据
                        List<TransferEntity> fileList = getUploadFileList();
                        return fileList;
                    }
                }, Task.BACKGROUND_EXECUTOR
        ).continueWith(new Continuation<List<TransferEntity>, List<TransferEntity>>() {
            // Runs on the UI thread executor, so every view call made here happens on the main
            // thread.
            @Override
            public List<TransferEntity> then(Task<List<TransferEntity>> task) throws Exception {
                List<TransferEntity> uploadInfos = new ArrayList<>();
                // With continueWith, a failed background query gives a null result, so a query
                // error and an empty table both lead to the empty view.
                if (task.getResult() != null && task.getResult().size() > 0) {

                    List<TransferEntity> faildList = new ArrayList<>();
                    List<TransferEntity> finishList = new ArrayList<>();
                    List<TransferEntity> readyList = new ArrayList<>();
                    List<TransferEntity> ingList = new ArrayList<>();
                    List<TransferEntity> stopList = new ArrayList<>();
                    List<TransferEntity> skipList = new ArrayList<>();
                    // State codes are -1 failed, 0 finished, 1 waiting, 2 running, 3 stopped and 4
                    // skipped; any other value is left out of the list. Entities built by
                    // getUploadFileList only ever report -1, 0, 1 or 2.
                    for (TransferEntity info : task.getResult()) {
                        LogUtils.i("upload", "state :" + info.getState());
                        if (info.getState() == -1) {
                            faildList.add(info);
                        } else if (info.getState() == 0) {
                            finishList.add(info);
                        } else if (info.getState() == 1) {
                            readyList.add(info);
                        } else if (info.getState() == 2) {
                            ingList.add(info);
                        } else if (info.getState() == 3) {
                            stopList.add(info);
                        } else if (info.getState() == 4) {
                            skipList.add(info);
                        }
                    }

                    // Display order is running, waiting, stopped, finished, skipped, failed; only
                    // the running, waiting and finished groups are sorted with TimeCompare, and
                    // the others keep cursor order.
                    Collections.sort(ingList, new TimeCompare());
                    uploadInfos.addAll(ingList);

                    Collections.sort(readyList, new TimeCompare());
                    uploadInfos.addAll(readyList);

                    Collections.sort(finishList, new TimeCompare());
                    uploadInfos.addAll(stopList);
                    uploadInfos.addAll(finishList);
                    uploadInfos.addAll(skipList);
                    uploadInfos.addAll(faildList);
                    mView.updataUploadRecyclerView(uploadInfos);
                } else {
                    mView.showUploadDataEmpty();
                }
                // The continuation's value is never read; returning null only satisfies the
                // Continuation type.
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    /**
     * Runs on the background thread and returns an empty list when the query yields no cursor or
     * no rows. Each row's values are copied into locals, so the entities still work after the
     * cursor is closed.
     */
    private List<TransferEntity> getUploadFileList() {
        Cursor cursor = null;
        UploadManager.Query baseQuery = new UploadManager.Query();
        cursor = UploadManager.getUploadManger(GlobalApplication.getInstance()).query(baseQuery);
        List<TransferEntity> infos = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Every column is read as a string, numeric ones included; the entity converts
                    // them only when a getter is called.
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    String uri = cursor.getString(cursor.getColumnIndex("uri"));
                    String status = cursor.getString(cursor.getColumnIndex("status"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String total_size = cursor.getString(cursor.getColumnIndex("total_size"));
                    String currentByts = cursor.getString(cursor.getColumnIndex("currentbytes"));


                    LogUtils.i("upload", "file uri :" + id + " uri :" + uri + "  " + status + "  " + title + "  " + total_size + "  " + currentByts + "  mac :");
                    // A read-only wrapper over one row: getters derive values from the captured
                    // strings, fields without a column return null or 0, and every setter is a
                    // no-op, so calls such as setState or setPercent have no effect.
                    TransferEntity entity = new TransferEntity() {
                        @Override
                        public Long getId() {
                            return Long.valueOf(id);
                        }

                        @Override
                        public void setId(Long aLong) {

                        }

                        @Override
                        public String getUser() {
                            return null;
                        }

                        @Override
                        public void setUser(String userId) {

                        }

                        @Override
                        public String getFilename() {
                            return title;
                        }

                        @Override
                        public void setFilename(String FILE_NAME) {

                        }

                        @Override
                        public String getFrom() {
                            return uri;
                        }

                        @Override
                        public void setFrom(String FILE_PATH) {

                        }

                        @Override
                        public String getTo() {
                            return null;
                        }

                        @Override
                        public void setTo(String otherPath) {

                        }

                        @Override
                        public Date getUploadTime() {
                            return null;
                        }

                        @Override
                        public void setUploadTime(Date CREATE_TIME) {

                        }

                        @Override
                        public Integer getPercent() {
                            // Missing byte counts give 0 instead of reaching Long.valueOf.
                            if (TextUtils.isEmpty(currentByts))
                                return 0;
                            if (TextUtils.isEmpty(total_size))
                                return 0;
                            // A zero total counts as complete, which also keeps the division below
                            // from dividing by zero.
                            if (Long.valueOf(total_size) == 0)
                                return 100;
                            // Integer percentage rounded down; for example currentbytes 512 of
                            // total_size 2048 gives 512 * 100 / 2048 = 25.
                            return (int) (Long.valueOf(currentByts) * 100 / Long.valueOf(total_size));
                        }

                        @Override
                        public void setPercent(Integer download_percent) {

                        }

                        @Override
                        public Integer getState() {
                            // Compares the status text with the string form of the manager's
                            // constants: failed maps to -1, successful to 0, running to 2, and
                            // every other status, "0" included, maps to 1.
                            return status
                                    .equalsIgnoreCase(String.valueOf(UploadManager.STATUS_FAILED)) ? -1
                                    : (status
                                    .equalsIgnoreCase(String
                                            .valueOf(UploadManager.STATUS_SUCCESSFUL)) ? 0 :
                                    (status
                                            .equalsIgnoreCase(String.valueOf(UploadManager.STATUS_RUNNING)) ? 2
                                            : (status
                                            .equalsIgnoreCase(String
                                                    .valueOf(0)) ? 1 : 1)));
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
                            // An empty size column reads as 0 bytes.
                            return TextUtils.isEmpty(total_size) ? 0L : Long.valueOf(total_size);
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
                            return null;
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
                            return null;
                        }

                        @Override
                        public void setDownloadInfo(DownloadInfo downloadInfo) {

                        }

                        @Override
                        public void setUploadInfo(UploadInfo uploadInfo) {

                        }
                    };

                    // The getters run here only for logging; the entity recomputes them on every
                    // later call.
                    LogUtils.i("upload", "state :" + entity.getState() + " enty :" + entity.getId() + " pro :" + entity.getPercent());
                    infos.add(entity);

                } while (cursor.moveToNext());
            }
            // Safe to close after the loop because the entities hold copied strings rather than
            // the cursor.
            cursor.close();
            cursor = null;
        }
        return infos;
    }

    /**
     * Deletes the stored upload records through the repository without reloading the view, so a
     * caller that wants the list refreshed must call loadData.
     */
    public void clearUploadData() {
        UploadInfoRepository.clearUploadData(mContext);
    }
}
