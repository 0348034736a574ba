/*
 * Shows the download task list, reloading it from the database through a presenter once per second
 * and patching rows in place as the download manager and EventBus report start, progress, stop,
 * success and error. onCreateView wires the adapter, installs an all-task listener on the
 * service's download manager and starts the reload timer; onDestroyView cancels that timer and
 * unregisters from EventBus. Rows are tied to manager tasks by comparing the entity id with the
 * hash code of the task id string. Tapping a row opens its local file by extension in an image
 * viewer, a video intent, an audio player or a document reader.
 */
package com.quarolor.webdav.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quarolor.utils.bean.MediaFile;
import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.EventBus.CompletionEvent;
import com.quarolor.webdav.EventBus.TaskDownloadComplete;
import com.quarolor.webdav.EventBus.TaskDownloadProgressEvent;
import com.quarolor.webdav.R;
import com.quarolor.webdav.activity.LocalImageActivity;
import com.quarolor.webdav.adapter.TaskAdapter;
import com.quarolor.webdav.bean.TransferEntity;
import com.quarolor.webdav.callback.ImageCallBackListener;
import com.quarolor.webdav.download.DownLoadListener;
import com.quarolor.webdav.download.DownLoadManager;
import com.quarolor.webdav.download.DownLoadService;
import com.quarolor.webdav.download.dbcontrol.FileHelper;
import com.quarolor.webdav.download.dbcontrol.bean.SQLDownLoadInfo;
import com.quarolor.webdav.iinterface.DownloadTaskView;
import com.quarolor.webdav.library.FileCategory;
import com.quarolor.webdav.presenter.DownloadTaskPresenter;
import com.quarolor.webdav.utils.Utils;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.videolan.medialibrary.media.MediaWrapper;
import org.videolan.vlc.media.MediaUtils;

/**
 * The image callbacks download, shared, delete and collect, and refreshTaskList, have empty bodies
 * here; only openFile does work.
 */
public class DownloadTaskFragment extends BaseTaskFragment implements
        ImageCallBackListener, DownloadTaskView, TaskAdapter.RefreshTaskListListener {
    private final String TAG = DownloadTaskFragment.class.getSimpleName();
    /**
     * Replaced by each openFile call and read by getLocalPath, so the open helpers rely on
     * openFile having stored the list first.
     */
    List<TransferEntity> currentFileInfos = new ArrayList<>();
    private DownLoadManager manager;
    private DownloadTaskPresenter mPresenter;
    /**
     * The last list handed to the adapter; showLoadingView checks it to decide whether a loading
     * view is still needed.
     */
    private List<TransferEntity> mList;
    /**
     * Created in onCreateView and cancelled in onDestroyView, so each created view gets its own
     * timer.
     */
    private Timer timer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmnet_task, container, false);
        initView();
        taskAdapter.setRefreshTaskListListener(this);
        initTaskListener();

        // Reload the task list from the database once per second
        timer = new Timer();
        // The first run comes after one second and then every second, on the Timer's own
        // background thread, which is why the reload is posted to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                final Activity activity = getActivity();
                // The fragment can be detached between ticks; with no activity there is no UI
                // thread to post to, so the tick is skipped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A tick posted just before the view is destroyed can still run; with no
                        // view the adapter and its views must not be touched.
                        if (getView() == null) {
                            return;
                        }
                        loadData(false);
                    }
                });
            }
        }, 1000, 1000);
        return rootView;
    }

    private void initTaskListener() {
        manager = DownLoadService.getDownLoadManager();
        // Sets the manager's listener for all tasks to one that edits this fragment's adapter
        // entries.
        manager.setAllTaskListener(new DownloadManagerListener());
    }

    @Override
    public void onDestroyView() {
        // A tick already posted to the UI thread may still run after cancel; the getView check
        // above covers it.
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtils.i("BaseTaskFragment", "download onDestory ");
        super.onDestroy();
    }

    @Override
    public void refreshTaskList() {

    }


    @Override
    public void download(Context context, MediaFile imageFile) {

    }

    @Override
    public void shared(Context context, MediaFile imageFile) {

    }

    @Override
    public void delete(Context context, MediaFile imageFile) {

    }

    @Override
    public void collect(Context context, MediaFile imageFile, String ispermission) {

    }

    @Override
    public void openFile(List<TransferEntity> currentFileInfos, int imgPosition) {
        this.currentFileInfos = currentFileInfos;
        // States 1 and 2 are refused with a short toast and nothing is opened.
        if (currentFileInfos.get(imgPosition).getState() == 1 || currentFileInfos.get(imgPosition).getState() == 2) {
            Toast.makeText(getActivity(), "当前文件部支持操作", Toast.LENGTH_SHORT).show();
            return;
        }
        if (currentFileInfos == null || currentFileInfos.size() <= 0) {
            return;
        }
        // Categories are tried in order image, video, audio, document; an extension in none of
        // them opens nothing.
        String fileExtension = Utils.extension(currentFileInfos.get(imgPosition).getFilename());
        if (isContainInStrings(FileCategory.IMAGE.getSuffixes(), fileExtension)) {
            openPicture(imgPosition);
        } else if (isContainInStrings(FileCategory.VIDEO.getSuffixes(), fileExtension)) {
            openVideo(imgPosition);
        } else if (isContainInStrings(FileCategory.AUDIO.getSuffixes(), fileExtension)) {
            openAudio(imgPosition);
        } else if (isContainInStrings(FileCategory.DOCUMENT.getSuffixes(), fileExtension)) {
            openData(imgPosition);
        }
    }

    /**
     * The local file: the download manager saves a task's file in the entity's target directory
     * as "(" + task id + ")" + file name, and the entity's type carries the task id.
     */
    private String getLocalPath(int mPosition) {
        TransferEntity entity = currentFileInfos.get(mPosition);
        return entity.getTo() + "/(" + FileHelper.filterIDChars(entity.getType()) + ")" + entity.getFilename();
    }

    private void openData(int imgPosition) {
        QbSdk.openFileReader(getActivity(), getLocalPath(imgPosition), null, null);
    }

    private void openPicture(int mPosition) {
        // The viewer gets a one-item list, so only this picture can be browsed, and the extra
        // marks it as a local image.
        MediaFile mFile = new MediaFile();
        mFile.setPath(getLocalPath(mPosition));
        mFile.setName(currentFileInfos.get(mPosition).getFilename());
        List<MediaFile> list = new ArrayList<>();
        list.add(mFile);
        Intent intent = LocalImageActivity.newIntent(getActivity(), mFile.getPath(), list);
        intent.putExtra("intent_local_image", true);
        startActivity(intent);
    }

    private void openVideo(int mPosition) {
        // The local path, encoded before parsing into a Uri.
        String path = getLocalPath(mPosition);
        Uri uri = Uri.parse(FileInfoUtils.encodeUri(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Log.v("URI:::::::::", uri.toString());
        intent.setDataAndType(uri, "video/mp4");
        startActivity(intent);

    }

    private void openAudio(int mPosition) {
        List<MediaWrapper> audios = new ArrayList<>();
        // The path is prefixed with the file scheme and played as a one-item list starting at
        // index 0.
        audios.add(new MediaWrapper(Uri.parse("file://" + getLocalPath(mPosition))));
        MediaUtils.openList(getActivity(), audios, 0);
    }


    /**
     * Case-insensitive membership test, e.g. "JPG" matches "jpg"; an empty array gives false.
     */
    private boolean isContainInStrings(String[] mStrings, String str) {
        boolean isContainImage = false;
        for (String item : mStrings) {
            if (item.equalsIgnoreCase(str)) {
                isContainImage = true;
                break;
            }
        }
        return isContainImage;
    }

    public void loadData(boolean isShowLoading) {
        // The presenter is made lazily on the first load and attached with this fragment as its
        // view, then reused on every tick.
        if (mPresenter == null) {
            mPresenter = new DownloadTaskPresenter(getContext());
            mPresenter.attachView(this);
        }
        mPresenter.queryDataFromSql(isShowLoading);
    }

    @Override
    public void updataRecyclerView(List<TransferEntity> list) {
        if (taskAdapter != null) {
            // While the adapter is in EDIT status the new list is dropped, so the per-second
            // reload does not replace rows during editing.
            if (taskAdapter.getStatus() == TaskAdapter.EDIT) {
                return;
            }
        }
        mList = list;
        LogUtils.i("download", "update adapter " + list.size());
        dataLoading.setVisibility(View.GONE);
        dataEmpty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        taskAdapter.setDataChanged(list, TaskAdapter.NORMAL, DOWNLOAD);
    }

    @Override
    public void showLoadingView() {
        // Shown only while nothing is listed yet, so the per-second reloads do not flash the
        // loading view over existing rows.
        if (mList == null || mList.size() <= 0) {
            LogUtils.i("download", "show loading view ");
            recyclerView.setVisibility(View.VISIBLE);
            dataLoading.setVisibility(View.VISIBLE);
            dataEmpty.setVisibility(View.GONE);
        }

    }

    @Override
    public void hasData() {
        recyclerView.setVisibility(View.VISIBLE);
        dataLoading.setVisibility(View.GONE);
        dataEmpty.setVisibility(View.GONE);
    }

    @Override
    public void hasNoData() {
        LogUtils.i("download", "has no data ");
        recyclerView.setVisibility(View.GONE);
        dataEmpty.setVisibility(View.VISIBLE);
        dataLoading.setVisibility(View.GONE);
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, as the adapter update needs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskDownloadProgressEvent event) {
        //将相应的下载任务刷新
        taskAdapter.refreshDownloadProgress(event.getId(), event.getPercent(), event.isUpload());
    }

    /**
     * With no thread mode given, EventBus uses POSTING and calls this on the thread that posted
     * the event.
     */
    @Subscribe
    public void onEventMainThread(TaskDownloadComplete event) {
        //将相应的下载任务刷新
        taskAdapter.refreshDownloadComplete(event.getId(), false);
    }

    @Subscribe
    public void onEventMainThread(CompletionEvent e) {
        LogUtils.i(TAG, "download task complete");
        taskAdapter.refreshDownloadComplete(e);
    }

    /**
     * Clears stored download records through the presenter's static method; the adapter is left as
     * it is until the next reload.
     */
    public void clearDownloadJilu() {
        DownloadTaskPresenter.clearDownloadData(getContext());
    }

    /**
     * Each callback finds the adapter entry whose id, as text, equals the task id's hash code,
     * edits it in place and stops at the first match; tasks with no entry are ignored.
     */
    private class DownloadManagerListener implements DownLoadListener {

        @Override
        public void onStart(SQLDownLoadInfo downLoadInfo) {
            for (TransferEntity info : taskAdapter.getList()) {
                if (!String.valueOf(info.getId()).equalsIgnoreCase
                        (String.valueOf(downLoadInfo.getTaskID().hashCode()))) {
                    continue;
                }
                LogUtils.i("download", "on stat  ");
                info.setState(1);
                info.setTotalSize(downLoadInfo.getFileSize());
                // Multiplying before dividing keeps integer precision, e.g. 512 of 2048 bytes
                // gives 51200 / 2048 = 25 percent.
                info.setPercent((int) (downLoadInfo.getDownloadSize()
                        * 100 / downLoadInfo.getFileSize()));
                break;
            }
        }

        @Override
        public void onProgress(SQLDownLoadInfo downLoadInfo, boolean isSupportBreakpoint) {
            LogUtils.i("download", "on progress ");
            for (TransferEntity info : taskAdapter.getList()) {
                // Logs the task id, its hash code and the entry id for every entry scanned, to
                // trace the matching.
                LogUtils.i("download", " task id :" + downLoadInfo.getTaskID()
                        + "  hash code :" + downLoadInfo.getTaskID().hashCode()
                        + "entry :" + info.getId());
                if (!String.valueOf(info.getId()).equalsIgnoreCase
                        (String.valueOf(downLoadInfo.getTaskID().hashCode()))) {
                    continue;
                }
                LogUtils.i("download", "on progress 1111" + downLoadInfo.getDownloadSize());
                info.setTotalSize(downLoadInfo.getFileSize());
                info.setPercent((int) (downLoadInfo.getDownloadSize()
                        * 100 / downLoadInfo.getFileSize()));
                LogUtils.i("download", "percent :" + info.getPercent());
                break;
            }
        }

        @Override
        public void onStop(SQLDownLoadInfo downLoadInfo, boolean isSupportBreakpoint) {
            for (TransferEntity info : taskAdapter.getList()) {
                if (!String.valueOf(info.getId()).equalsIgnoreCase
                        (String.valueOf(downLoadInfo.getTaskID().hashCode()))) {
                    continue;
                }
                LogUtils.i("download", "on stop ");
                info.setTotalSize(downLoadInfo.getFileSize());
                // State 3 marks the task as stopped; the total size is refreshed from the
                // manager's record.
                info.setState(3);
                info.setPercent((int) (downLoadInfo.getDownloadSize()
                        * 100 / downLoadInfo.getFileSize() == 0 ?
                        0.1 : downLoadInfo.getDownloadSize() * 100 / downLoadInfo.getFileSize()));
                break;
            }
        }

        @Override
        public void onSuccess(SQLDownLoadInfo downLoadInfo) {
            for (TransferEntity info : taskAdapter.getList()) {
                if (String.valueOf(info.getId()).equalsIgnoreCase
                        (String.valueOf(downLoadInfo.getTaskID().hashCode()))) {
                    LogUtils.i("download", "on success ");
                    // State 0 marks success and the bar is set to full, whatever the byte counts
                    // are.
                    info.setState(0);
                    info.setPercent(100);
                    break;
                }
            }
        }

        @Override
        public void onError(SQLDownLoadInfo downLoadInfo) {
            for (TransferEntity info : taskAdapter.getList()) {
                if (String.valueOf(info.getId()).equalsIgnoreCase
                        (String.valueOf(downLoadInfo.getTaskID().hashCode()))) {
                    // State -1 marks an error; the percent and total size are left as they were.
                    info.setState(-1);
                    LogUtils.i("download", "on errror  ");
                    break;
                }
            }
        }
    }
}
