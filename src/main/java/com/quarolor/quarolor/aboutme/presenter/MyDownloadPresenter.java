/*
 * Backs the downloads screen. loadData lists the plain files in the download folder, sorts them
 * and shows them, then loads the download records with state 0 in the background into a map keyed
 * by file name. The shown list, mData, is shared by opening, checking and deleting, which address
 * an entry by a position one above its index. Deleting removes the checked files from disk and
 * from mData at once, then deletes their records by id in the background, using the map to find
 * those ids. attachView must be called before loadData or any other method that updates the view.
 */
package com.quarolor.quarolor.aboutme.presenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.quarolor.quarolor.aboutme.utils.LocalFileOpenUtils;
import com.quarolor.quarolor.aboutme.view.MyDownloadView;
import com.quarolor.webdav.bean.MyDownloadFile;
import com.quarolor.webdav.library.FileCategory;
import com.quarolor.webdav.library.util.FileUtil;
import com.quarolor.webdav.uploadanddownload.DownloadInfoRepository;
import com.quarolor.webdav.utils.SDCardManager;
import com.tencent.smtt.sdk.QbSdk;

import greenDao.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class MyDownloadPresenter {
    /**
     * Set only by attachView and used without null checks.
     */
    private MyDownloadView mView;
    /**
     * Never replaced by loadData or showRecordedFiles, only cleared and refilled, so every method
     * works on the same list object.
     */
    private List<MyDownloadFile> mData = new ArrayList<>();
    private LocalFileOpenUtils mFileOpenUtils;
    /**
     * This list and mAudios are rebuilt from mData each time openFile needs them, so they reflect
     * mData as of that call.
     */
    private List<MyDownloadFile> mImages;
    private List<MyDownloadFile> mAudios;
    private Context mContext;
    /**
     * Maps a file name to its record, filled only from records with state 0. It stays null until
     * the background load finishes, and a later record with the same name replaces an earlier one.
     */
    private HashMap<String, DownloadInfo> mAllDownloads;

    public MyDownloadPresenter(Context context) {
        mContext = context;
        mFileOpenUtils = new LocalFileOpenUtils(context);
    }

    public void attachView(MyDownloadView myDownloadView) {
        mView = myDownloadView;
    }

    public void loadData() {
        mView.showdataLoading();

        // Cleared first, so a reload never keeps entries from the previous listing.
        mData.clear();
        File file = SDCardManager.getDownloadPathFile();
        if (!file.exists()) {
            mView.showDataEmpty();
        } else {
            File[] downloadFiles = file.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read; a null or
            // empty listing is shown as empty, the same as a missing folder.
            if (downloadFiles != null && downloadFiles.length != 0) {
                for (File downLoadfile : downloadFiles) {
                    // Subdirectories are skipped, so a folder holding only subdirectories reaches
                    // showDataNormal with an empty list.
                    if (!downLoadfile.isDirectory()) {
                        mData.add(new MyDownloadFile(downLoadfile));
                    }
                }
                // The order comes from MyDownloadFile's natural ordering.
                Collections.sort(mData);
                mView.showDataNormal(mData);
                // The record map is loaded only after a non-empty listing, so a delete made before
                // it arrives collects no record ids.
                loadDownloadsMap();
            } else {
                mView.showDataEmpty();
            }
        }

    }

    /**
     * Loads all download records in the background and keys those with state 0 by file name,
     * without changing the shown list.
     */
    private void loadDownloadsMap() {
        // The query runs on a background thread and its result is assigned on the UI thread, so
        // mAllDownloads is written only on the main thread.
        Task.call(new Callable<HashMap<String, DownloadInfo>>() {
            @Override
            public HashMap<String, DownloadInfo> call() throws Exception {
                HashMap<String, DownloadInfo> map = new HashMap<>();
                List<DownloadInfo> downloadInfos = DownloadInfoRepository.getAll(mContext);
                if (downloadInfos != null) {
                    for (DownloadInfo downloadInfo : downloadInfos) {
                        if (downloadInfo.getState() == 0) {
                            map.put(downloadInfo.getFilename(), downloadInfo);
                        }
                    }
                }
                return map;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<HashMap<String, DownloadInfo>, Void>() {
            @Override
            public Void then(Task<HashMap<String, DownloadInfo>> task) throws Exception {
                // A failed load gives a null result and keeps the previous map; a successful load
                // replaces it whole.
                if (task.getResult() != null) {
                    mAllDownloads = task.getResult();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void initDownloadsMap(final File[] downloadFiles) {
        if (mAllDownloads == null) {
            mAllDownloads = new HashMap<>();
        } else {
            mAllDownloads.clear();
        }

        Task.call(new Callable<List<DownloadInfo>>() {
            @Override
            public List<DownloadInfo> call() throws Exception {
                return DownloadInfoRepository.getAll(mContext);
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<List<DownloadInfo>, Boolean>() {
            @Override
            public Boolean then(Task<List<DownloadInfo>> task) throws Exception {
                if (task.isCompleted() && task.getResult() != null) {
                    List<DownloadInfo> downloadInfos = task.getResult();
                    for (DownloadInfo downloadInfo : downloadInfos) {
                        if (downloadInfo.getState() == 0) {
                            mAllDownloads.put(downloadInfo.getFilename(), downloadInfo);
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Boolean, Void>() {
            @Override
            public Void then(Task<Boolean> task) throws Exception {
                if (task.isCompleted() && task.getResult()) {
                    showRecordedFiles(downloadFiles);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Rebuilds mData from downloadFiles, keeping only files whose names are keys of mAllDownloads.
     * For example, a.mp4 and b.pdf with only a.mp4 recorded show a.mp4 alone. mAllDownloads must
     * be non-null before this is called.
     */
    public void showRecordedFiles(File[] downloadFiles) {
        if (mData == null) {
            mData = new ArrayList<>();
        } else {
            mData.clear();
        }
        for (File downLoadfile : downloadFiles) {
            if (mAllDownloads.containsKey(downLoadfile.getName())) {
                mData.add(new MyDownloadFile(downLoadfile));
            }
        }
        if (mData.size() > 0) {
            mView.showDataNormal(mData);
        } else {
            mView.showDataEmpty();
        }
    }

    /**
     * position is one above the mData index, so position 1 opens mData[0]. The file name alone
     * decides the category and so the handler.
     */
    public void openFile(int position) {
        FileCategory category = FileUtil.filterFileCategory(mData.get(position - 1).getFile().getName());
        if (category == FileCategory.DOCUMENT) {
            QbSdk.openFileReader(mContext, mData.get(position - 1).getFile().getAbsolutePath(), null, null);

        } else if (category == FileCategory.AUDIO) {
            // The audio player gets only the audio files of mData and this file's index among
            // them.
            initAudios();
            mFileOpenUtils.openLocalAudio(mAudios, mAudios.indexOf(mData.get(position - 1)));
        } else if (category == FileCategory.VIDEO) {
            mFileOpenUtils.openVideo(mContext, mData.get(position - 1).getFile());
        } else if (category == FileCategory.IMAGE) {
            // For example, mData [a.jpg, b.mp3, c.jpg] at position 3 opens c.jpg as index 1 of
            // [a.jpg, c.jpg].
            initImages();
            mFileOpenUtils.openPictures(mContext, mImages, mImages.indexOf(mData.get(position - 1)));
        } else if (category == FileCategory.APPLICATION) {
            mFileOpenUtils.installApk(mData.get(position - 1));
        } else if (category == FileCategory.BIT_TORRENT) {
        } else if (category == FileCategory.OTHERS) {
            mFileOpenUtils.openByThird(mData.get(position - 1));
        }
    }

    /**
     * A fresh list is built on each call in mData's order, so the index openFile looks up matches
     * the list the viewer gets.
     */
    private void initImages() {
        if (mData != null) {
            mImages = new ArrayList<>();
            for (MyDownloadFile downloadFile : mData) {
                FileCategory category = FileUtil.filterFileCategory(downloadFile.getFile().getName());
                if (category == FileCategory.IMAGE) {
                    mImages.add(downloadFile);
                }
            }
        }
    }

    private void initAudios() {
        if (mData != null) {
            mAudios = new ArrayList<>();
            for (MyDownloadFile downloadFile : mData) {
                FileCategory category = FileUtil.filterFileCategory(downloadFile.getFile().getName());
                if (category == FileCategory.AUDIO) {
                    mAudios.add(downloadFile);
                }
            }
        }
    }

    /**
     * Flips the checked flag of mData[position - 1], steps the view's count by one in the matching
     * direction, then redraws.
     */
    public void setDataChecked(int position) {
        if (mData.get(position - 1).isChecked()) {
            mData.get(position - 1).setChecked(false);
            mView.checkCountDec();
        } else {
            mData.get(position - 1).setChecked(true);
            mView.checkCountAdd();
        }
        mView.refreshListView();
    }

    /**
     * checkedItemCount comes from the caller, not from mData; zero only shows a toast and deletes
     * nothing.
     */
    public void deleteCheckedItems(int checkedItemCount) {
        if (checkedItemCount == 0) {
            Toast.makeText(mContext, "请选择要删除的记录", Toast.LENGTH_SHORT).show();
        } else {
            deleteDownloadRecords();
        }
    }

    private void deleteDownloadRecords() {
        // The dialog stays up until the background delete of records has finished.
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setTitle("正在删除");
        dialog.show();

        // deleteCheckedFiles runs on the calling thread, so files leave the disk and mData before
        // the background step starts; only the record ids go to the background task.
        final List<Long> list = deleteCheckedFiles();
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                DownloadInfoRepository.deleteWithId(mContext, list);
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                // Runs on the UI thread after the record delete, whether that delete succeeded or
                // threw, because continueWith runs in either case.
                dialog.dismiss();
                mView.setEditMode(0);
                mView.refreshListView();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Clears every flag and sets the view's count straight to 0 instead of stepping it down.
     */
    public void releaseAllChecked() {
        for (MyDownloadFile downloadFile : mData) {
            downloadFile.setChecked(false);
        }
        mView.setCheckedCounts(0);
        mView.refreshListView();
    }

    public int getDataSize() {
        return mData.size();
    }

    public void checkAllItems() {
        for (MyDownloadFile downloadFile : mData) {
            downloadFile.setChecked(true);
        }
        // The count is set to mData.size(), matching the flags just set.
        mView.setCheckedCounts(mData.size());
        mView.refreshListView();
    }

    /**
     * Checked files are deleted from the phone and removed from mData. Only those that have an
     * entry in mAllDownloads yield ids.
     */
    public List<Long> deleteCheckedFiles() {
        List<Long> checkedItemsIDList = new ArrayList<>();
        List<MyDownloadFile> removeList = new ArrayList<>();
        // Checked entries are gathered in removeList and removed after the loop, because removing
        // from mData while iterating over it would throw ConcurrentModificationException.
        for (MyDownloadFile mbyDownloadFile : mData) {
            if (mbyDownloadFile.isChecked()) {
                mbyDownloadFile.getFile().delete();
                removeList.add(mbyDownloadFile);
                // mAllDownloads is null until loadDownloadsMap finishes; a delete before then
                // collects no ids, so no records are deleted.
                if (mAllDownloads != null && mAllDownloads.containsKey(mbyDownloadFile.getFile().getName())) {

                    Long Id = mAllDownloads.get(mbyDownloadFile.getFile().getName()).getId();

                    // A record without an id adds no id.
                    if (Id != null) {
                        checkedItemsIDList.add(Id);
                    }
                }
            }
        }
        mData.removeAll(removeList);
        return checkedItemsIDList;
    }
}
