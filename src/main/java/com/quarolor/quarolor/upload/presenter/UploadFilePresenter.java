/*
 * Drives a screen that lists audio or video files from the device media store, tracks which ones
 * the user picks, and queues them for upload. loadData queries on a background thread and hands
 * the result to the view on the UI thread. addOrRemoveSelect and checkAllItems rebuild the shared
 * selection list and the select-all flag from the selected flags in mList. choiceUploadPath opens
 * a path chooser that reports back through doCopy, and uploadSelects builds one upload request per
 * selected file. attachView must run before loadData, since every step reports to mView.
 */
package com.quarolor.quarolor.upload.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import bolts.Continuation;
import bolts.Task;

import com.quarolor.quarolor.upload.callback.UploadFileView;
import com.quarolor.quarolor.upload.utils.SystemDBTool;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.IBigFile;
import com.quarolor.utils.utils.FileUtil;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.activity.ChooseCopyPathActivity;
import com.quarolor.webdav.iinterface.CopyFileCallback;
import com.quarolor.webdav.upload.uploadmanager.UploadManager;
import com.quarolor.webdav.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class UploadFilePresenter implements CopyFileCallback {
    private List<IBigFile> mList;
    private UploadFileView mView;

    private int mFileType;
    private int mCheckStatus = NO_SELECT_ALL;
    private Context mContext;
    /**
     * Rebuilt from scratch on each change, so it holds the selected items of mList in list order.
     */
    private List<IBigFile> mSelections = new ArrayList<IBigFile>();
    private Intent mIntent;
    private String mPath;// 上传的路径

    public static final int NO_SELECT_ALL = 1;// 没有全选 则点击后全选
    public static final int CHECK_ALL = 0;// 全选 则点击后全不选

    public UploadFilePresenter(Context context) {
        this.mContext = context;
    }

    public void attachView(UploadFileView fileView) {
        this.mView = fileView;
    }

    // 根据文件类型来检索媒体库
    public void loadData(final int fileType) {
        this.mFileType = fileType;
        mView.showLoading();
        mView.updataTitleText(0);// 初始化底部“上传”的文字显示
        Task.call(new Callable<List<IBigFile>>() {
            @Override
            public List<IBigFile> call() throws Exception {
                List<IBigFile> files = null;
                // fileType 0 gives audio and 1 gives video; any other value leaves files null,
                // which the continuation turns into the empty view.
                switch (fileType) {
                    case 0:
                        files = SystemDBTool.getAudioFiles(mContext);
                        break;
                    case 1:
                        files = SystemDBTool.getVideoFiles(mContext);
                        break;
                }
                return files;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<List<IBigFile>, Object>() {
            @Override
            public Object then(Task<List<IBigFile>> task) throws Exception {
                // In bolts a faulted or cancelled task also counts as completed and its result is
                // null, so a failed query ends in the empty view as well.
                if (task.isCompleted()) {
                    if (task.getResult() == null || task.getResult().size() == 0) {
                        mView.showEmptyView();
                    } else {
                        mList = task.getResult();
                        mView.updataListView(mList);
                    }
                } else {
                    mView.showEmptyView();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public int getmCheckStatus() {
        return mCheckStatus;
    }

    // 添加或者去除待上传文件
    public void addOrRemoveSelect(int position) {
        // Clearing and rescanning keeps the count exact; for example, with three items where 0 and
        // 2 are already selected, toggling position 1 on gives a size of 3, equal to the list
        // size, so the status becomes CHECK_ALL.
        mSelections.clear();
        mList.get(position).selected = !mList.get(position).selected;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).selected) {
                mSelections.add(mList.get(i));
            }
        }
        if (mSelections.size() == mList.size()) {
            mCheckStatus = CHECK_ALL;
        } else {
            mCheckStatus = NO_SELECT_ALL;
        }

        mView.updataTitleText(mSelections.size());
        // The items were changed in place, so null is passed instead of a new list.
        mView.updataListView(null);
    }

    public void choiceUploadPath() {
        // The presenter passes itself as the CopyFileCallback, so the chosen path comes back
        // through doCopy.
        mIntent = ChooseCopyPathActivity.newIntent(mContext, UploadFilePresenter.this);
        mView.toOtherActivity(mIntent);
    }

    @Override
    public void doCopy(String path) {
        // for upload
        mView.updataPathText(path);
    }

    public void switchAllCheckStates() {
        // Does nothing before data has loaded or when the list is empty.
        if (mList != null && mList.size() > 0) {
            switch (mCheckStatus) {
                case NO_SELECT_ALL:
                    mCheckStatus = CHECK_ALL;
                    checkAllItems(true);
                    break;
                case CHECK_ALL:
                    mCheckStatus = NO_SELECT_ALL;
                    checkAllItems(false);
                    break;
            }
        }
    }

    private void checkAllItems(boolean isChecked) {
        mSelections.clear();
        for (IBigFile file : mList) {
            file.selected = isChecked;
            if (isChecked) {
                mSelections.add(file);
            }
        }
        mView.updataListView(null);
        mView.updataTitleText(mSelections.size());
    }

    public void uploadSelects(String path) {
        mPath = path;
        // A path shorter than two characters after trimming, such as "/", counts as not chosen.
        if (mPath != null && mPath.trim().length() >= 2) {
            // The path is joined directly to the host and then to the file name, so path "/music/"
            // with file "/sdcard/a.mp3" gives a request URL ending in "/music/a.mp3".
            String url = "http://" + Utils.getCurrentUrl() + path;
            // Drops the last character of url and is used only in the log line below.
            String url_delete_one = url.substring(0, url.length() - 1);
            if (mSelections != null && mSelections.size() > 0) {
                for (int i = 0; i < mSelections.size(); i++) {
                    UploadManager.Request request = new UploadManager.Request(Uri.parse(
                            url + FileUtil.getFileNameFromPath(mSelections.get(i).getPath())),
                            GlobalApplication.getInstance());
                    Uri file = Uri.parse("file://" + mSelections.get(i).getPath());
                    LogUtils.i("upload", "path :" + mSelections.get(i).getPath() + "   " + url_delete_one);
                    // The MIME type comes from the file name's suffix; MimeTypeMap returns null
                    // for a suffix it does not know.
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                            FileUtil.getFileSuffix(FileUtil.getFileNameFromPath((mSelections.get(i).getPath())))
                    );
                    LogUtils.i("upload", "mime type :" + mimeType);
                    request.setFileUri(file)
                            .setMimeType(mimeType)
                            .setNotificationVisibility(5);
                    UploadManager.getUploadManger(GlobalApplication.getInstance()).enqueue(request);
                }
                mView.showToast("添加至上传列表");
                // The toast and closing happen only when at least one file was queued; with no
                // selections nothing is shown.
                mView.finishPager();
            }
        } else {
            mView.showToast("请先选择上传的路径");
        }
    }
}
