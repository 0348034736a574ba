/*
 * Shows upload transfer records in the task list and keeps them fresh by polling. onCreateView
 * loads once and starts a Timer that repeats loadData every second on the UI thread. Each load
 * creates a new UploadPresenter attached to this fragment, and the UploadTaskView callbacks switch
 * between the loading, empty and data views. Tapping a record whose state is not 1 or 2 picks an
 * opener by file extension, and upload progress events update single rows of the adapter.
 */
package com.quarolor.webdav.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.EventBus.TaskUploadProgressEvent;
import com.quarolor.webdav.R;
import com.quarolor.webdav.adapter.TaskAdapter;
import com.quarolor.webdav.bean.TransferEntity;
import com.quarolor.webdav.iinterface.UploadTaskView;
import com.quarolor.webdav.library.FileCategory;
import com.quarolor.webdav.presenter.UploadPresenter;
import com.quarolor.webdav.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

public class UploadTaskFragment extends BaseTaskFragment implements UploadTaskView {
    private Timer timer;
    private UploadPresenter mPresenter;

    /**
     * Last list received; showUploadLoading shows the loading view only while it is null or empty,
     * so the one-second polls don't flash it.
     */
    private List<TransferEntity> list;
    /**
     * Records from the latest openFile call, which the open helpers index by the tapped position.
     */
    List<TransferEntity> currentFileInfos = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragmnet_task, container, false);
        initView();
        loadData();
        // Cancels a timer left from an earlier view creation before starting a new one, so one
        // poll loop runs at a time.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // First poll after 1000 ms, then every 1000 ms; the timer thread hands work to the UI
        // thread and skips it when there is no activity or the view is gone.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() == null) {
                            return;
                        }
                        loadData();
                    }
                });
            }
        }, 1000, 1000);
        return rootView;
    }

    @Override
    public void onDestroy() {
        LogUtils.i("BaseTaskFragment", "upload ondestory");
        // The timer stops only here, so between onDestroyView and onDestroy the getView() check
        // above keeps ticks from loading.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtils.i("BaseTaskFragment", "upload onDestory view ");
        super.onDestroyView();
    }

    @Override
    public void openFile(List<TransferEntity> currentFileInfos, int position) {
        this.currentFileInfos = currentFileInfos;
        // Records in state 1 or 2 get a toast and are not opened.
        if (currentFileInfos.get(position).getState() == 1 || currentFileInfos.get(position).getState() == 2) {
            Toast.makeText(getActivity(), "当前文件部支持操作", Toast.LENGTH_SHORT).show();
        } else {
            if (currentFileInfos != null && currentFileInfos.size() > 0) {
                // The extension is matched case-insensitively against each category's suffixes in
                // the order image, video, audio, document; the first match picks the opener and no
                // match does nothing.
                String fileNameExtension = Utils.extension(currentFileInfos.get(position).getFilename());
                if (isContainInStrings(FileCategory.IMAGE.getSuffixes(), fileNameExtension)) {
                    openPicture(position);
                } else if (isContainInStrings(FileCategory.VIDEO.getSuffixes(), fileNameExtension)) {
                    openVideo(position);
                } else if (isContainInStrings(FileCategory.AUDIO.getSuffixes(), fileNameExtension)) {
                    openAudio(position);
                } else if (isContainInStrings(FileCategory.DOCUMENT.getSuffixes(), fileNameExtension)) {
                    openData(position);
                }
            }

        }
    }

    private void openData(int position) {

    }

    private void openPicture(int position) {

    }

    private void openVideo(int position) {
        // Joins the record's from value and file name with "/", e.g. "/dav" and "a.mp4" give
        // "/dav/a.mp4", then encodes it and asks another app to view it as video/mp4.
        String url = currentFileInfos.get(position).getFrom() + "/" + currentFileInfos.get(position).getFilename();
        Uri uri = Uri.parse(FileInfoUtils.encodeUri(url));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Log.v("URI:::::::::", uri.toString());
        intent.setDataAndType(uri, "video/mp4");
        startActivity(intent);
    }

    private void openAudio(int position) {

    }

    /**
     * Stops at the first case-insensitive match and returns false for an empty array.
     */
    private boolean isContainInStrings(String[] datas, String extension) {
        boolean isContain = false;
        for (String s : datas) {
            if (s.equalsIgnoreCase(extension)) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * No threadMode is given, so EventBus delivers this on the posting thread; the row with the
     * event's id gets the new percent and direction.
     */
    @Subscribe
    public void onEventMainThread(TaskUploadProgressEvent event) {
        taskAdapter.refreshDownloadProgress(event.getId(), event.getPercent(), event.isUpload());

    }

    /**
     * Relies on mPresenter, which loadData sets during onCreateView.
     */
    public void clearUploadJilu() {
        mPresenter.clearUploadData();
    }

    public void loadData() {
        // A fresh presenter is created and attached on every call, including each timer tick.
        mPresenter = new UploadPresenter(getContext());
        mPresenter.attachView(this);
        mPresenter.loadData(true);
    }


    @Override
    public void showUploadLoading() {
        LogUtils.i("upload", "show upload loading ");
        if (list == null || list.size() <= 0) {
            showViewStatus(LOADING);
        }
    }

    @Override
    public void updataUploadRecyclerView(List<TransferEntity> list) {
        LogUtils.i("upload", " success ");
        this.list = list;
        if (taskAdapter != null) {
            LogUtils.i("upload", " edit ");
            // While the adapter is in EDIT status the new list is stored but not shown, so polling
            // does not replace rows during a selection.
            if (taskAdapter.getStatus() != TaskAdapter.EDIT) {
                LogUtils.i("upload", " edit 1111");
                showViewStatus(DATA_NORMAL);
                taskAdapter.setDataChanged(list, TaskAdapter.NORMAL, UPLOAD);
            }
        }
    }

    @Override
    public void showUploadDataEmpty() {
        showViewStatus(DATA_EMPTY);
    }


}
