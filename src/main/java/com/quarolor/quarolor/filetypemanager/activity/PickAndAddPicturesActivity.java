/*
 * Lets the user pick photos from the connected device's photo listing and submit them to the album
 * named in the launch intent. onCreate builds the views, then initData puts the screen in
 * time-ordered mode and getData asks GetDataPresenter for one page of photo entries, replaying
 * cached JSON first on an initial load. Results reach onGetPicDataNormalSuccess, which merges new
 * entries into mCurrenDatas, sorts them newest first, stamps a date group key on each and pushes
 * the list to the grid adapter. Selection lives only in the selected flag of each entry in
 * mCurrenDatas, which the select-all toggle, the adapter callbacks, getSelectedCount and
 * getSelectFiles all share. GET_DATA_FROM_STATUS and normalPageCount must be set before getData
 * runs, because the data callbacks read them to decide whether to clear, append or roll back a
 * page and which refresh view to stop.
 */
package com.quarolor.quarolor.filetypemanager.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.MyPullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.stickGridview.StickyGridHeadersGridView;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.cache.PhotoCacheManager;
import com.quarolor.quarolor.filetypemanager.adapter.NormalPicAdapter;
import com.quarolor.quarolor.filetypemanager.adapter.TimeOrderPicAdapter;
import com.quarolor.quarolor.filetypemanager.bean.FileTypeDetail;
import com.quarolor.quarolor.filetypemanager.bean.FileTypeInfo;
import com.quarolor.quarolor.filetypemanager.callback.NormalPicDataView;
import com.quarolor.quarolor.filetypemanager.presenter.GetDataPresenter;
import com.quarolor.quarolor.filetypemanager.presenter.PickAndAddPicturesPresenter;
import com.quarolor.quarolor.filetypemanager.view.PickAndAddPicturesView;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.ImageTypeFromEnum;
import com.quarolor.utils.bean.MediaFile;
import com.quarolor.utils.eventbus.RefreshPhotoAlbumDataEventBus;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.utils.TimeUtils;
import com.quarolor.webdav.activity.ImageActivity;
import com.quarolor.webdav.callback.ImageCallBackListener;
import com.quarolor.webdav.dialog.BottomActionPopup;
import com.quarolor.webdav.dialog.OpMoreOperationPopup;
import com.quarolor.webdav.dialog.PopupUtils;
import com.quarolor.webdav.iinterface.CopyFilesListener;
import com.quarolor.webdav.iinterface.DeleteFileListener;
import com.quarolor.webdav.iinterface.RenameFileListener;
import com.quarolor.webdav.library.FileInfo;
import com.quarolor.webdav.utils.FilesMasterUtils;
import com.quarolor.webdav.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 *         desc:选择并向空间中添加照片
 */


public class PickAndAddPicturesActivity extends AppCompatActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, NormalPicDataView, NormalPicAdapter.OnNormalPicTypeClickListener, TimeOrderPicAdapter.OnSelectChangeListener, ImageCallBackListener, PickAndAddPicturesView {
    private ImageView titlebar_left;
    private TextView tv_title_location, action_select_txt;
    private RelativeLayout layout_edit;
    private RelativeLayout orderRelative;
    private PullToRefreshScrollView pullToRefreshScrollView;
    private PullToRefreshGridView timeList;
    private MyPullToRefreshGridView normalPictureRecycle;
    private TextView tv_upload;
    /**
     * Display density and pixel height, read in initView to give the pull-to-refresh scroll view a
     * minimum height of the screen height less 48dp.
     */
    private float density;
    private float screenHeight;
    private static final String TAG = PickAndAddPicturesActivity.class.getSimpleName();
    /**
     * Adapter for the date-grouped grid; it is always handed the shared mCurrenDatas list together
     * with a status that switches it between viewing and selecting.
     */
    protected TimeOrderPicAdapter timeOrderPicAdapter;
    private NormalPicAdapter normalPicAdapter;
    // 刷新或者加载的parent view
    private View dataLoading, data_empty;
    /**
     * Chooses which grid, adapter and refresh view receive data, status changes and refresh
     * completion; initData sets it to TIE_DESC_ORDER on every call.
     */
    private int mFileOrderType = NORMAL_ORDER;
    /**
     * Sort argument passed to the presenter with every request.
     */
    private static final String TIME_DESC = "mtime-desc";
    // 1 普通模式 ，2 时间模式
    private static final int NORMAL_ORDER = 1, TIE_DESC_ORDER = 2, PAGE_COUNT = 500;
    /**
     * One-based page index: reset to 1 on initial load and pull-down, incremented on load-more,
     * and decremented again when a load-more fails so the next pull-up asks for the same page.
     */
    private int normalPageCount = 1;
    /**
     * Every loaded entry and its selection flag; all adapters are fed this same list, and counts
     * and selected files are read back from it.
     */
    private List<FileTypeDetail> mCurrenDatas = new ArrayList<>();
    // 3 为照片类型
    private final static String PIC_TYPE = "3";
    /**
     * States understood by showViewStatus.
     */
    private static final int LOADING = 0, EMPTY_DATA = 1, NORMAL = 2;
    private BottomActionPopup bottomActionPopup;
    /**
     * Stored as the tag of action_select_txt; the tag decides whether the next tap selects every
     * entry or clears every selection.
     */
    private static final int SELECT_ALL_TAG = 1001, UN_SELECT_ALL_TAG = 1002;
    // 请求的数据分别是初始加载，刷新，加载更多的状态
    private static final int FROM_INIT = 100, FROM_START = 101, FROM_END = 102;
    private GetDataPresenter getPicDataPresenter;
    /**
     * Origin of the request in flight; the error and success callbacks and refreshComplete read
     * it, so it must be assigned before getData is called.
     */
    private int GET_DATA_FROM_STATUS = FROM_INIT;
    private ProgressDialog uploadSelectedDialog;
    /**
     * Sends the chosen photos to the album; its callbacks are onSubmitingCheckedPictures,
     * onSubmitCheckedError and onSubmitCheckedSuccess.
     */
    private PickAndAddPicturesPresenter mUploadPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.pick_add_pictures_layout);
        // Created before initData so the presenter exists before any click can reach
        // submitCheckedPictures.
        mUploadPresenter = new PickAndAddPicturesPresenter(this, this);
        mIntent = getIntent();
        // Album name from the launch intent; it is passed unchanged to submitCheckedPictures as
        // the target of the upload.
        mName = mIntent.getStringExtra("intent_user_photo_name");
        // initView must run first, since initData touches the adapters and the title bar that it
        // creates.
        initView();
        initData();
    }

    private Intent mIntent;
    private String mName;


    @Override
    protected void onResume() {
        super.onResume();
        // 已经删除过任何文件后刷新一次数据，否则不刷新
        if (GlobalApplication.deleteLists != null && GlobalApplication.deleteLists.size() > 0) {
            // Calling initData before clearing consumes the deletion signal, so a later resume
            // does not reload again unless new deletions are recorded.
            initData();
            GlobalApplication.deleteLists.clear();
        }
        // Umeng session tracking, paired with MobclickAgent.onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        density = this.getResources().getDisplayMetrics().density;
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        titlebar_left = (ImageView) findViewById(R.id.titlebar_left);
        tv_title_location = (TextView) findViewById(R.id.tv_title_location);
        action_select_txt = (TextView) findViewById(R.id.action_select_txt);
        layout_edit = (RelativeLayout) findViewById(R.id.layout_edit);
        orderRelative = (RelativeLayout) findViewById(R.id.orderRelative);
        tv_upload = (TextView) findViewById(R.id.tv_upload);
        titlebar_left.setOnClickListener(this);
        orderRelative.setOnClickListener(this);
        action_select_txt.setOnClickListener(this);
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView);
        // For example, a 1920px screen at density 3 gives 1920 - 48 * 3 = 1776px of minimum
        // height.
        pullToRefreshScrollView.setMinimumHeight((int) (screenHeight - 48 * density));
        pullToRefreshScrollView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        pullToRefreshScrollView.getLoadingLayoutProxy().setReleaseLabel("松开即可刷新");
        // The scroll view only pulls from the start; its pull-down runs onPullDownToRefresh, a
        // full initial reload with cache replay and the loading spinner.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshScrollView.setOnRefreshListener(this);
        normalPictureRecycle = (MyPullToRefreshGridView) findViewById(R.id.normalPictureRecycle);
        normalPicAdapter = new NormalPicAdapter(PickAndAddPicturesActivity.this);
        normalPicAdapter.setOnNormalPicTypeClickListener(this);
        normalPictureRecycle.setAdapter(normalPicAdapter);
        // In both grids, pull-down goes to onRefreshMethod (back to page 1) and pull-up goes to
        // onLoadMoreMethod (next page appended).
        normalPictureRecycle.setMode(PullToRefreshBase.Mode.BOTH);
        normalPictureRecycle.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                onRefreshMethod();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                onLoadMoreMethod();
            }
        });


        timeList = (PullToRefreshGridView) findViewById(R.id.timeList);
        timeList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        timeOrderPicAdapter = new TimeOrderPicAdapter(this);
        timeOrderPicAdapter.setOnSelectChangeListener(this);
        timeList.setMode(PullToRefreshBase.Mode.BOTH);
        timeList.setAdapter(timeOrderPicAdapter);
        timeList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StickyGridHeadersGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StickyGridHeadersGridView> refreshView) {
                onRefreshMethod();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StickyGridHeadersGridView> refreshView) {
                onLoadMoreMethod();
            }
        });

        tv_title_location.setText("选择照片");

        dataLoading = findViewById(R.id.dataLoading);
        data_empty = findViewById(R.id.dataEmpty);
        // Starting with SELECT_ALL_TAG makes the first tap on the button select every loaded
        // entry.
        action_select_txt.setTag(SELECT_ALL_TAG);
        action_select_txt.setText("全选");

        tv_upload.setText(getResources().getString(R.string.DM_Control_Submit));


    }

    private void initData() {
        // Treated as a first load: the next success clears mCurrenDatas instead of appending, the
        // cache is replayed and the spinner is shown. Called from onCreate, from onResume after
        // deletions and after copy, move, delete or rename succeeds.
        GET_DATA_FROM_STATUS = FROM_INIT;
        normalPageCount = 1;
        // 1 代表普通窗格模式 2 代表时间模式
        mFileOrderType = TIE_DESC_ORDER;
        // Because the mode was just set to TIE_DESC_ORDER, it is the time-ordered adapter that is
        // returned to its normal status here.
        if (mFileOrderType == NORMAL_ORDER) {
            normalPicAdapter.setmCurrentStatus(NormalPicAdapter.STATUS_NORMAL);
        } else if (mFileOrderType == TIE_DESC_ORDER) {
            timeOrderPicAdapter.setmCurrentStatus(TimeOrderPicAdapter.STATUS_NORMAL);
        }

        if (bottomActionPopup != null) {
            bottomActionPopup.dismiss();
        }
        titlebar_left.setVisibility(View.VISIBLE);
        getData();
    }

    /**
     * Fetches the page at normalPageCount for the current device and user; with no connected
     * device it only shows a toast and sends no request.
     */
    private void getData() {
        if (GlobalApplication.mCurrentConnectDevice != null) {
            // A new presenter is built for every request, with this activity as its
            // NormalPicDataView.
            getPicDataPresenter = new GetDataPresenter(this);
            getPicDataPresenter.onGettting(GlobalApplication.mCurrentConnectDevice.getSerial(), LoginManger.getUserID(), PIC_TYPE, normalPageCount, PAGE_COUNT, TIME_DESC);
            // 加载缓存数据，如果缓存中有数据就先显示缓存数据
            if (GlobalApplication.mCurrentConnectDevice != null && GET_DATA_FROM_STATUS == FROM_INIT) {
                // getInstance is called with the device serial and its return is discarded; the
                // cached string is then read through the static getMultiFoldersFile.
                PhotoCacheManager.getInstance(GlobalApplication.mCurrentConnectDevice.getSerial());
                String data = PhotoCacheManager.getMultiFoldersFile();
                if (!TextUtils.isEmpty(data)) {
                    try {
                        Gson gson = new Gson();
                        FileTypeInfo info = gson.fromJson(data, FileTypeInfo.class);
                        // Only a cached response with code 0 is shown; a parse failure lands in
                        // the empty catch, so the screen waits for the network result.
                        if (info.getCode() == 0) {
                            onGetPicDataNormalSuccess(info.getData().getFiles());
                        }

                    } catch (Exception e) {

                    }

                }
            }
        } else {
            Toast.makeText(this, "设备已经断开连接", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onGetPicDataNormal() {
        // The submit bar stays hidden while loading; showViewStatus(NORMAL) shows it again once
        // entries exist.
        orderRelative.setVisibility(View.GONE);
        // showViewStatus shows the spinner only when GET_DATA_FROM_STATUS is FROM_INIT, so a grid
        // pull-down or load-more keeps the current grid on screen.
        showViewStatus(LOADING);

    }

    @Override
    public void onGetPicDataNormalError(String desc) {
        if (GET_DATA_FROM_STATUS == FROM_END) {
            // Undoes the increment from onLoadMoreMethod: if page 3 fails, the count returns to 2
            // and the next pull-up asks for 3 again.
            normalPageCount--;
        }
        if (GET_DATA_FROM_STATUS == FROM_START) {
            mCurrenDatas.clear();
        }
        refreshComplete();
        // With an empty list, NORMAL falls through to the empty placeholder inside the scroll
        // view, from which the user can pull down to retry.
        showViewStatus(NORMAL);

    }

    @Override
    public void onGetPicDataNormalSuccess(List<FileTypeDetail> list) {

        LogUtils.i(TAG, "on get success ");
        // A refresh from the grids (FROM_START) has already emptied the list in onRefreshMethod,
        // and a load-more (FROM_END) appends, so only an initial load clears here.
        if (GET_DATA_FROM_STATUS == FROM_INIT) {
            if (mCurrenDatas != null) {
                mCurrenDatas.clear();
            }
        }
        // Entries whose id is already present are dropped first, so overlapping pages or a cache
        // replay followed by the network page do not double up.
        mCurrenDatas.addAll(removeSameIdData(list));

        if (mCurrenDatas != null && mCurrenDatas.size() > 0) {
            for (int i = 0; i < mCurrenDatas.size(); i++) {
                LogUtils.i(TAG, "time :" + mCurrenDatas.get(i).getTime());
            }
        }
        // The whole merged list is re-sorted newest first each time, so a later page is
        // interleaved by time rather than simply added at the end.
        Collections.sort(mCurrenDatas, new CompareTime());
        // Group keys are stamped after sorting, so entries that share a date key sit next to each
        // other in the list.
        setTimeParentId();
        refreshComplete();
        showViewStatus(NORMAL);
        // This last unconditional call leaves the time adapter in STATUS_EDIT after every
        // successful load, so taps select photos instead of opening them.
        timeOrderPicAdapter.setOnDataNotify(mCurrenDatas, TimeOrderPicAdapter.STATUS_EDIT);


    }

    // 结束下拉刷新或者上拉加载更多的动作
    private void refreshComplete() {
        if (GET_DATA_FROM_STATUS == FROM_INIT) {
            pullToRefreshScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshScrollView.onRefreshComplete();
                }
            }, 0L);
        } else if (mFileOrderType == NORMAL_ORDER) {
            normalPictureRecycle.postDelayed(new Runnable() {

                @Override
                public void run() {
                    normalPictureRecycle.onRefreshComplete();
                }
            }, 0L);
        } else if (mFileOrderType == TIE_DESC_ORDER) {
            timeList.postDelayed(new Runnable() {

                @Override
                public void run() {
                    timeList.onRefreshComplete();
                }
            }, 0L);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left:
                finish();
                break;
            case R.id.action_select_txt:
                // 全选
                if ((Integer) action_select_txt.getTag() == SELECT_ALL_TAG) {
                    action_select_txt.setTag(UN_SELECT_ALL_TAG);
                    action_select_txt.setText(getResources().getString(R.string.cancel));
                    if (mCurrenDatas != null && mCurrenDatas.size() > 0) {
                        for (int i = 0; i < mCurrenDatas.size(); i++) {
                            mCurrenDatas.get(i).setSelected(true);
                        }
                    }

                    if (mFileOrderType == NORMAL_ORDER) {
                        normalPicAdapter.setOnDataNotify(mCurrenDatas, NormalPicAdapter.STATUS_EDIT);
                    } else if (mFileOrderType == TIE_DESC_ORDER) {
                        timeOrderPicAdapter.setOnDataNotify(mCurrenDatas, TimeOrderPicAdapter.STATUS_EDIT);
                    }
                    // For example, with 37 entries loaded this shows 已选择37张图片.
                    tv_title_location.setText("已选择" + getSelectedCount() + "张图片");

                } else {
                    // 全不选
                    if (mCurrenDatas != null && mCurrenDatas.size() > 0) {
                        for (int i = 0; i < mCurrenDatas.size(); i++) {
                            mCurrenDatas.get(i).setSelected(false);
                        }
                    }
                    action_select_txt.setTag(SELECT_ALL_TAG);
                    action_select_txt.setText("全选");
                    if (mFileOrderType == NORMAL_ORDER) {
                        normalPicAdapter.setOnDataNotify(mCurrenDatas, NormalPicAdapter.STATUS_EDIT);
                    } else if (mFileOrderType == TIE_DESC_ORDER) {
                        timeOrderPicAdapter.setOnDataNotify(mCurrenDatas, TimeOrderPicAdapter.STATUS_EDIT);
                    }
                    tv_title_location.setText("已选择" + getSelectedCount() + "张图片");
                }

                break;
            case R.id.layout_choose:
                // Resets the title to zero selected and shows the select-all button; the entries'
                // selection flags are left as they are.
                tv_title_location.setText("已选择0张图片");
                action_select_txt.setVisibility(View.VISIBLE);
                if (mFileOrderType == NORMAL_ORDER) {
                    normalPicAdapter.setOnDataNotify(mCurrenDatas, NormalPicAdapter.STATUS_EDIT);
                } else if (mFileOrderType == TIE_DESC_ORDER) {
                    timeOrderPicAdapter.setOnDataNotify(mCurrenDatas, TimeOrderPicAdapter.STATUS_EDIT);
                }
                break;
            case R.id.orderRelative:
                // 提交已经选中的照片
                mUploadPresenter.submitCheckedPictures(mName, getSelectFiles());
                break;
            default:
                break;
        }

    }

    /**
     * Toggles the loading spinner, the empty placeholder, the scroll view and the two grids so
     * that only the views for the given state show.
     */
    private void showViewStatus(int status) {
        LogUtils.i(TAG, "show view status :" + status);
        // 如果是刷新动作就不显示加载状态
        if (status == LOADING && GET_DATA_FROM_STATUS == FROM_INIT) {
            normalPictureRecycle.setVisibility(View.GONE);
            timeList.setVisibility(View.GONE);
            data_empty.setVisibility(View.GONE);
            pullToRefreshScrollView.setVisibility(View.VISIBLE);
            dataLoading.setVisibility(View.VISIBLE);
        }
        if (status == EMPTY_DATA) {
            normalPictureRecycle.setVisibility(View.GONE);
            timeList.setVisibility(View.GONE);
            pullToRefreshScrollView.setVisibility(View.VISIBLE);
            data_empty.setVisibility(View.VISIBLE);
            dataLoading.setVisibility(View.GONE);
        }
        if (status == NORMAL) {
            // Passing false leaves selection flags, title and buttons unchanged.
            resetToNormal(false);
            if (mCurrenDatas != null && mCurrenDatas.size() > 0) {
                orderRelative.setVisibility(View.VISIBLE);
                if (mFileOrderType == NORMAL_ORDER) {
                    timeList.setVisibility(View.GONE);
                    data_empty.setVisibility(View.GONE);
                    dataLoading.setVisibility(View.GONE);
                    pullToRefreshScrollView.setVisibility(View.GONE);
                    normalPictureRecycle.setVisibility(View.VISIBLE);
                    // Each adapter is re-notified with the status it already has, so showing data
                    // does not by itself switch between viewing and selecting.
                    normalPicAdapter.setOnDataNotify(mCurrenDatas, normalPicAdapter.getmCurrentStatus());
                } else if (mFileOrderType == TIE_DESC_ORDER) {
                    normalPictureRecycle.setVisibility(View.GONE);
                    data_empty.setVisibility(View.GONE);
                    dataLoading.setVisibility(View.GONE);
                    pullToRefreshScrollView.setVisibility(View.GONE);
                    timeList.setVisibility(View.VISIBLE);
                    timeOrderPicAdapter.setOnDataNotify(mCurrenDatas, timeOrderPicAdapter.getmCurrentStatus());
                }
            } else {
                normalPictureRecycle.setVisibility(View.GONE);
                timeList.setVisibility(View.GONE);
                // The empty placeholder sits inside the pull-to-refresh scroll view, which gives
                // an empty screen its own pull-down reload.
                pullToRefreshScrollView.setVisibility(View.VISIBLE);
                data_empty.setVisibility(View.VISIBLE);
                dataLoading.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Unlike a grid pull-down, this goes through the initial-load path, so the spinner shows
        // and the cache is replayed before the network result.
        GET_DATA_FROM_STATUS = FROM_INIT;
        normalPageCount = 1;
        mCurrenDatas.clear();
        getData();
    }

    private void onRefreshMethod() {
        // Clearing selection and returning both adapters to STATUS_NORMAL before the list is
        // emptied means no stale count or edit state remains; the success callback then sets
        // STATUS_EDIT again.
        resetToNormal(true);
        if (bottomActionPopup != null && bottomActionPopup.isShowing()) {
            bottomActionPopup.dismiss();
        }
        if (normalPicAdapter != null) {
            normalPicAdapter.setmCurrentStatus(NormalPicAdapter.STATUS_NORMAL);
        }
        if (timeOrderPicAdapter != null) {
            timeOrderPicAdapter.setmCurrentStatus(TimeOrderPicAdapter.STATUS_NORMAL);
        }
        GET_DATA_FROM_STATUS = FROM_START;
        normalPageCount = 1;
        mCurrenDatas.clear();
        getData();
    }

    private void onLoadMoreMethod() {
        // Appends the next page, for example page 2 after page 1, through
        // onGetPicDataNormalSuccess; a failure rolls normalPageCount back in
        // onGetPicDataNormalError.
        GET_DATA_FROM_STATUS = FROM_END;
        normalPageCount++;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The scroll view is set to pull only from the start, so this path runs only if its mode
        // is changed.
        onLoadMoreMethod();
    }

    // 普通Gridview中的需要管理事件
    @Override
    public void onNormalPicClick(FileTypeDetail fileTypeDetail) {
        // In edit mode a tap is handled by onNormalPicSelected instead, so the same tap never both
        // selects and opens.
        if (normalPicAdapter != null && normalPicAdapter.getmCurrentStatus() != NormalPicAdapter.STATUS_EDIT) {
            openPic(fileTypeDetail);
        }
    }

    @Override
    public void onNormalPicSelected(FileTypeDetail fileTypeDetail) {
        // Flips the matching entry, then re-renders in edit mode and updates the selected count in
        // the title.
        setWhichItemSelected(fileTypeDetail);
        normalPicAdapter.setOnDataNotify(mCurrenDatas, NormalPicAdapter.STATUS_EDIT);
        tv_title_location.setText("已选择" + getSelectedCount() + "张图片");

    }

    /**
     * Counts set flags across every loaded entry; returns 0 when nothing is loaded or selected.
     */
    private int getSelectedCount() {
        int selectedCount = 0;
        if (mCurrenDatas != null && mCurrenDatas.size() > 0) {
            for (int i = 0; i < mCurrenDatas.size(); i++) {
                if (mCurrenDatas.get(i).isSelected()) {
                    selectedCount++;
                }
            }
        }
        return selectedCount;
    }


    @Override
    public void OnSelectChange(List<FileTypeDetail> list) {
        LogUtils.i(TAG, "on select changed :" + list.toString());
        // Each reported item flips its matching entries, following the rule in
        // setWhichItemSelectedFromTimeOrder.
        setWhichItemSelectedFromTimeOrder(list);
        timeOrderPicAdapter.setOnDataNotify(mCurrenDatas, TimeOrderPicAdapter.STATUS_EDIT);
        tv_title_location.setText("已选择" + getSelectedCount() + "张图片");

    }

    @Override
    public void onSelectGroupPic(boolean isChecked, List<FileTypeDetail> list) {
        if (list != null && list.size() > 0 && mCurrenDatas != null && mCurrenDatas.size() > 0) {
            for (int j = 0; j < list.size(); j++) {
                for (int i = 0; i < mCurrenDatas.size(); i++) {
                    if (mCurrenDatas.get(i).getId().equalsIgnoreCase(list.get(j).getId())) {
                        LogUtils.i(TAG, "set which " + list.get(j).getId());
                        mCurrenDatas.get(i).setSelected(isChecked);
                    }

                }
            }
        }
        timeOrderPicAdapter.setOnDataNotify(mCurrenDatas, TimeOrderPicAdapter.STATUS_EDIT);
        tv_title_location.setText("已选择" + getSelectedCount() + "张图片");
    }

    /**
     * The new flag is the opposite of the flag on the item passed in. If that item is the same
     * object held in mCurrenDatas, this flips it: selected becomes unselected and the reverse.
     */
    private void setWhichItemSelectedFromTimeOrder(List<FileTypeDetail> listWhich) {
        if (listWhich != null && listWhich.size() > 0 && mCurrenDatas != null && mCurrenDatas.size() > 0) {
            for (int j = 0; j < listWhich.size(); j++) {
                for (int i = 0; i < mCurrenDatas.size(); i++) {
                    if (mCurrenDatas.get(i).getId().equalsIgnoreCase(listWhich.get(j).getId())) {
                        LogUtils.i(TAG, "set which " + listWhich.get(j).getId());
                        if (listWhich.get(j).isSelected()) {
                            mCurrenDatas.get(i).setSelected(false);
                        } else {
                            mCurrenDatas.get(i).setSelected(true);
                        }
                    }

                }
            }
        }

    }

    @Override
    public void OnSelectPic(FileTypeDetail fileTypeDetail) {
        // Opens the viewer only outside edit mode; since every successful load sets STATUS_EDIT,
        // taps after a load select rather than open.
        if (timeOrderPicAdapter != null && timeOrderPicAdapter.getmCurrentStatus() != TimeOrderPicAdapter.STATUS_EDIT) {
            openPic(fileTypeDetail);

        }
    }

    private void openPic(FileTypeDetail fileTypeDetail) {
        String mCurrentPath = "http://" + Utils.getCurrentUrl() + fileTypeDetail.getPath();
        List<MediaFile> mSysMediaFiles = new ArrayList<>();
        if (mCurrenDatas != null && mCurrenDatas.size() > 0) {
            for (int i = 0; i < mCurrenDatas.size(); i++) {
                MediaFile file = new MediaFile();
                file.setDir(false);
                file.setLastModify(Long.valueOf(mCurrenDatas.get(i).getTime()) * 1000);
                file.setName(mCurrenDatas.get(i).getName());
                file.setPath("http://" + Utils.getCurrentUrl() + mCurrenDatas.get(i).getPath());
                file.setSize(Long.valueOf(mCurrenDatas.get(i).getSize()));
                file.setLocalPath(mCurrenDatas.get(i).getPath());
                LogUtils.i("Compare", "ing  :" + file.getPath());
                mSysMediaFiles.add(file);

            }
        }
        // This activity is passed as the ImageCallBackListener, whose download, shared, delete and
        // collect methods here have empty bodies, so those viewer actions change nothing on this
        // screen.
        startActivity(ImageActivity.newIntent(this, mCurrentPath, mSysMediaFiles, ImageTypeFromEnum.FILETYPE, this, GlobalApplication.collectData.getData()));

    }

    /**
     * Same flip rule as setWhichItemSelectedFromTimeOrder for one item; the loop does not stop at
     * the first match, so every entry sharing the id, ignoring case, is updated.
     */
    private void setWhichItemSelected(FileTypeDetail fileTypeDetail) {
        if (mCurrenDatas != null && mCurrenDatas.size() > 0) {
            for (int i = 0; i < mCurrenDatas.size(); i++) {
                if (mCurrenDatas.get(i).getId().equalsIgnoreCase(fileTypeDetail.getId())) {
                    LogUtils.i(TAG, "set which " + fileTypeDetail.getId());
                    if (fileTypeDetail.isSelected()) {
                        mCurrenDatas.get(i).setSelected(false);
                    } else {
                        mCurrenDatas.get(i).setSelected(true);
                    }
                }

            }
        }
    }


    @Override
    public void download(Context context, MediaFile mediaFile) {
    }

    @Override
    public void shared(Context context, MediaFile mediaFile) {
    }

    @Override
    public void delete(Context context, MediaFile mediaFile) {
    }

    @Override
    public void collect(Context context, MediaFile mediaFile, String type) {
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }


    /**
     * Descending by time. For example, lhs "200" and rhs "100" gives -1, so lhs sorts first. Times
     * must be numeric strings; a null or empty time sorts as 0.
     */
    private final class CompareTime implements Comparator<FileTypeDetail> {
        /**
         * Descending time order for Collections.sort in onGetPicDataNormalSuccess, which groups
         * same-date entries together for setTimeParentId.
         */
        @Override
        public int compare(FileTypeDetail lhs, FileTypeDetail rhs) {
            LogUtils.i(TAG, "compare :" + lhs.getTime() + "  02 :" + rhs.getTime());
            if (timeOf(lhs) < timeOf(rhs)) {
                return 1;
            } else if (timeOf(lhs) == timeOf(rhs)) {
                return 0;
            } else {
                return -1;
            }
        }

        private long timeOf(FileTypeDetail detail) {
            return TextUtils.isEmpty(detail.getTime()) ? 0L : Long.valueOf(detail.getTime());
        }
    }

    /*
   * 去除重复的数据
   * */
    private List<FileTypeDetail> removeSameIdData(List<FileTypeDetail> list) {
        if (list != null && list.size() > 0) {
            Iterator<FileTypeDetail> dataItable = list.iterator();
            while (dataItable.hasNext()) {
                FileTypeDetail data = dataItable.next();
                for (int i = 0; i < mCurrenDatas.size(); i++) {
                    if (data.getId().equalsIgnoreCase(mCurrenDatas.get(i).getId())) {
                        dataItable.remove();
                        break;
                    }
                }

            }
        }
        return list;
    }

    @Override
    public void onSubmitingCheckedPictures() {
        // Modal progress shown until onSubmitCheckedError or onSubmitCheckedSuccess dismisses it.
        uploadSelectedDialog = ProgressDialog.show(this, null, "正在上传照片，请稍候");
    }

    @Override
    public void onSubmitCheckedError(String errorDesc) {
        uploadSelectedDialog.dismiss();
        Toast.makeText(this, errorDesc, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSubmitCheckedSuccess() {
        // Posts the refresh event before finishing, so subscribers can reload the album; the
        // caller receives RESULT_CANCELED as the activity result.
        EventBus.getDefault().post(new RefreshPhotoAlbumDataEventBus());
        uploadSelectedDialog.dismiss();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Acts only when isClearSelected is true: clears every selection flag, restores the gallery
     * title, shows layout_edit, hides the select-all button and resets its tag so the next tap
     * selects all. With false it does nothing.
     */
    private void resetToNormal(boolean isClearSelected) {
        if (isClearSelected) {
            if (mCurrenDatas != null && mCurrenDatas.size() > 0) {
                Iterator<FileTypeDetail> iterator = mCurrenDatas.iterator();
                while (iterator.hasNext()) {
                    FileTypeDetail info = iterator.next();
                    info.setSelected(false);
                }
            }
            tv_title_location.setText(getResources().getString(R.string.Gallery));
            layout_edit.setVisibility(View.VISIBLE);
            action_select_txt.setVisibility(View.GONE);

            titlebar_left.setVisibility(View.VISIBLE);
            action_select_txt.setTag(SELECT_ALL_TAG);
            action_select_txt.setText("全选");

        }
    }


    /**
     * Builds the bottom action popup once and reuses it. Each action requires at least one
     * selected entry and reads the selection at the moment it is tapped. Actions that finish in
     * place call operationResetToNormal; copy, delete, move and rename successes call initData,
     * which reloads from page 1.
     */
    private void showBottomOperationView() {
        if (bottomActionPopup == null) {
            bottomActionPopup = new BottomActionPopup(this);
            bottomActionPopup.setBottomClickListener(new BottomActionPopup.BottomClickListener() {
                @Override
                public void bottomDownload() {
                    if (getSelectedCount() <= 0) {
                        Toast.makeText(PickAndAddPicturesActivity.this, "至少选择一个文件", Toast.LENGTH_SHORT).show();

                    } else {
                        FilesMasterUtils mFileMasterUtils = new FilesMasterUtils(PickAndAddPicturesActivity.this);
                        mFileMasterUtils.downloadFileList(getSelectFiles(), null);
                        // Selection is cleared right after the download is started, without
                        // waiting for it to finish.
                        operationResetToNormal();
                    }
                }


                @Override
                public void bottomCopyTo() {
                    if (getSelectedCount() <= 0) {
                        Toast.makeText(PickAndAddPicturesActivity.this, "至少选择一个文件", Toast.LENGTH_SHORT).show();

                    } else {
                        FilesMasterUtils mFileMasterUtils = new FilesMasterUtils(PickAndAddPicturesActivity.this);
                        mFileMasterUtils.copyFilesTo(getSelectFiles(), new CopyFilesListener() {
                            @Override
                            public void copyComplete() {

                            }

                            @Override
                            public void copySuccess() {
                                Toast.makeText(PickAndAddPicturesActivity.this, "复制完成", Toast.LENGTH_SHORT).show();
                                // Reloads from page 1 so the list reflects the copied files;
                                // initData also dismisses this popup.
                                initData();
                            }

                            @Override
                            public void copyError(String exception) {
                                Toast.makeText(PickAndAddPicturesActivity.this, "复制错误" + exception, Toast.LENGTH_SHORT).show();
                                operationResetToNormal();
                            }

                            @Override
                            public void copyFileExists(FileInfo destFile) {
                                operationResetToNormal();
                                Toast.makeText(PickAndAddPicturesActivity.this, "文件已经存在", Toast.LENGTH_SHORT).show();

                            }
                        });
                    }

                }

                @Override
                public void bottomDelete() {
                    if (getSelectedCount() <= 0) {
                        Toast.makeText(PickAndAddPicturesActivity.this, "至少选择一个文件", Toast.LENGTH_SHORT).show();
                    } else {
                        FilesMasterUtils mFileMasterUtils = new FilesMasterUtils(PickAndAddPicturesActivity.this);
                        mFileMasterUtils.deleteFiles(PickAndAddPicturesActivity.this, getSelectFiles(), new DeleteFileListener() {
                            @Override
                            public void deleteComplete() {
                                Toast.makeText(PickAndAddPicturesActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                initData();
                            }

                            @Override
                            public void deleteError(String exception) {
                                Toast.makeText(PickAndAddPicturesActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                operationResetToNormal();

                            }
                        });
                    }

                }

                @Override
                public void bottomMore() {
                    if (getSelectedCount() <= 0) {
                        Toast.makeText(PickAndAddPicturesActivity.this, "至少选择一个文件", Toast.LENGTH_SHORT).show();
                    } else {
                        PopupUtils.showBottomWindow(PickAndAddPicturesActivity.this, getSelectFiles(), new OpMoreOperationPopup.BottomRightClickListener() {
                            @Override
                            public void share() {
                                FilesMasterUtils mFileMasterUtils = new FilesMasterUtils(PickAndAddPicturesActivity.this);
                                // Share, open-with, details and rename act only on the first
                                // selected entry, which is the newest selected entry given the
                                // sort order.
                                mFileMasterUtils.shareFiles(getSelectFiles().get(0), null);
                                operationResetToNormal();
                            }

                            @Override
                            public void openByThird() {
                                FilesMasterUtils mFileMasterUtils = new FilesMasterUtils(PickAndAddPicturesActivity.this);
                                mFileMasterUtils.openByThrid(PickAndAddPicturesActivity.this, getSelectFiles().get(0));
                                operationResetToNormal();
                            }

                            @Override
                            public void moveTo() {
                                FilesMasterUtils mFileMasterUtils = new FilesMasterUtils(PickAndAddPicturesActivity.this);
                                mFileMasterUtils.moveFilesTo(getSelectFiles(), new CopyFilesListener() {
                                    @Override
                                    public void copyComplete() {

                                    }

                                    @Override
                                    public void copySuccess() {
                                        Toast.makeText(PickAndAddPicturesActivity.this, "移动成功，", Toast.LENGTH_SHORT).show();
                                        initData();

                                    }

                                    @Override
                                    public void copyError(String exception) {
                                        Toast.makeText(PickAndAddPicturesActivity.this, "移动失败，" + exception, Toast.LENGTH_SHORT).show();

                                    }

                                    @Override
                                    public void copyFileExists(FileInfo destFile) {
                                        Toast.makeText(PickAndAddPicturesActivity.this, "文件已经存在", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void detail() {
                                FilesMasterUtils mFileMasterUtils = new FilesMasterUtils(PickAndAddPicturesActivity.this);
                                mFileMasterUtils.checkDetails(PickAndAddPicturesActivity.this, getSelectFiles().get(0));
                                operationResetToNormal();
                            }

                            @Override
                            public void rename() {
                                FilesMasterUtils mFileMasterUtils = new FilesMasterUtils(PickAndAddPicturesActivity.this);
                                mFileMasterUtils.renameFiles(getSelectFiles().get(0), new RenameFileListener() {
                                    @Override
                                    public void renameComplete() {

                                    }

                                    @Override
                                    public void renameSuccess() {
                                        Toast.makeText(PickAndAddPicturesActivity.this, "重命名成功", Toast.LENGTH_SHORT).show();
                                        initData();
                                    }

                                    @Override
                                    public void renameError(String exceptionStr) {
                                        Toast.makeText(PickAndAddPicturesActivity.this, "重命名失败," + exceptionStr, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        });
                    }

                }
            });
        }

        // Shown anchored to the pull-to-refresh scroll view.
        bottomActionPopup.show(pullToRefreshScrollView);
    }

    /**
     * Sets each entry's group key to the formatted date of its time in milliseconds; an entry with
     * no time gets the key for time 0, so all such entries fall into one group.
     */
    private void setTimeParentId() {
        if (mCurrenDatas != null && mCurrenDatas.size() > 0) {
            LogUtils.i(TAG, "   set time parent id ");
            Iterator<FileTypeDetail> details = mCurrenDatas.iterator();
            while (details.hasNext()) {
                FileTypeDetail detailInfo = details.next();
                if (!TextUtils.isEmpty(detailInfo.getTime())) {
                    detailInfo.setTimeParentId(TimeUtils.formatPicDate(this, Long.valueOf(detailInfo.getTime()) * 1000));
                    LogUtils.i(TAG, "parent id :" + detailInfo.getTimeParentId());
                } else {
                    detailInfo.setTimeParentId(TimeUtils.formatPicDate(this, Long.valueOf(0) * 1000));
                    LogUtils.i(TAG, "set time parent id :" + detailInfo.getTime() + " is null ");
                }
            }
        } else {
            LogUtils.i(TAG, "set paret id data size <=0");
        }

    }

    /**
     * Ends a bottom action: clears every selection, returns the current adapter to STATUS_NORMAL
     * so taps open photos again, and shows the back button.
     */
    private void operationResetToNormal() {
        resetToNormal(true);
        if (mFileOrderType == NORMAL_ORDER) {
            normalPicAdapter.setOnDataNotify(mCurrenDatas, NormalPicAdapter.STATUS_NORMAL);
        } else if (mFileOrderType == TIE_DESC_ORDER) {
            timeOrderPicAdapter.setOnDataNotify(mCurrenDatas, TimeOrderPicAdapter.STATUS_NORMAL);
        }
        titlebar_left.setVisibility(View.VISIBLE);

    }

    /**
     * Returns a new list holding the selected entries themselves, as FileInfo, in mCurrenDatas
     * order; empty when nothing is selected or loaded.
     */
    public List<FileInfo> getSelectFiles() {
        List<FileInfo> list = new ArrayList<>();
        if (mCurrenDatas != null && mCurrenDatas.size() > 0) {
            for (int i = 0; i < mCurrenDatas.size(); i++) {
                if (mCurrenDatas.get(i).isSelected()) {
                    list.add(mCurrenDatas.get(i));
                }
            }
        }

        return list;
    }

    @Override
    protected void onDestroy() {
        // Removes this screen from the activity registry it joined in onCreate, before the
        // platform tears it down.
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }
}
