/*
 * Lists the pictures on the connected device in either a flat grid or a grid grouped under sticky
 * date headers, and lets the user select pictures and run file operations on them. Requests go
 * through GetDataPresenter, which answers through the NormalPicDataView callbacks. Those callbacks
 * merge each page into mCurrenDatas, sort it newest first, assign date groups and choose which
 * view to show. GET_DATA_FROM_STATUS is set just before each request and says whether it is a
 * first load, a pull-down refresh or a page append; it decides what the callbacks clear, roll back
 * and finish refreshing. Selection is kept as a flag on each item and mirrored in mSelectedDatas,
 * while each adapter's status switches between browsing and selection mode.
 */
package com.quarolor.quarolor.filetypemanager.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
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
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.basedialog.UDiskTextViewDialog;
import com.quarolor.utils.bean.ImageTypeFromEnum;
import com.quarolor.utils.bean.MediaFile;
import com.quarolor.utils.eventbus.RefreshPhotoAlbumDataEventBus;
import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.FileUtil;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.utils.MD5Utils;
import com.quarolor.utils.utils.TimeUtils;
import com.quarolor.webdav.activity.ImageActivity;
import com.quarolor.webdav.callback.ImageCallBackListener;
import com.quarolor.webdav.dialog.BottomActionPopup;
import com.quarolor.webdav.dialog.OpMoreOperationPopup;
import com.quarolor.webdav.dialog.PopupUtils;
import com.quarolor.webdav.iinterface.CopyFilesListener;
import com.quarolor.webdav.iinterface.DeleteFileListener;
import com.quarolor.webdav.iinterface.RenameFileListener;
import com.quarolor.webdav.library.FileCategory;
import com.quarolor.webdav.library.FileInfo;
import com.quarolor.webdav.utils.FilesMasterUtils;
import com.quarolor.webdav.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 图片
 */

public class PictureUdiskTypeActivity extends AppCompatActivity
        implements View.OnClickListener
        , PullToRefreshBase.OnRefreshListener2<ScrollView>,
        NormalPicDataView, NormalPicAdapter.OnNormalPicTypeClickListener, TimeOrderPicAdapter.OnSelectChangeListener, ImageCallBackListener {

    private static final String TAG = PictureUdiskTypeActivity.class.getSimpleName();
    /**
     * LOADING, EMPTY_DATA and NORMAL are the values showViewStatus takes. LOADING is also the
     * adapter status that marks selection mode: taps open a picture only when the status is not
     * LOADING, and STATUS_NORMAL returns an adapter to browsing.
     */
    private static final int LOADING = 0;
    private static final int EMPTY_DATA = 1;
    private static final int NORMAL = 2;
    /**
     * Selects the flat grid, while TIE_DESC_ORDER selects the date-grouped grid; mFileOrderType
     * holds one of the two, and the branches on it test both values explicitly.
     */
    private static final int NORMAL_ORDER = 1;
    private static final int TIE_DESC_ORDER = 2;
    /**
     * Request origins stored in GET_DATA_FROM_STATUS: FROM_INIT for a first load or a pull on the
     * outer scroll view, FROM_START for a pull-down on either grid, and FROM_END for a pull-up
     * that appends the next page.
     */
    private static final int FROM_INIT = 100;
    private static final int FROM_START = 101;
    private static final int FROM_END = 102;
    /**
     * Page size passed to the presenter on every request, alongside normalPageCount as the page
     * number.
     */
    private static final int PAGE_COUNT = 500;
    /**
     * Tag values kept on action_select_txt so one view toggles between select all and clear all;
     * onClick casts the tag to int, so it must be set before the first click, as initView does.
     */
    private static final int SELECT_ALL_TAG = 1001;
    private static final int UN_SELECT_ALL_TAG = 1002;

    /**
     * Type argument passed to the presenter with every picture request.
     */
    private static final String PIC_TYPE = "3";
    //默认图片按照时间,倒叙排列
    private static final String TIME_DESC = "mtime-desc";

    /**
     * 整个scrollView
     */
    private PullToRefreshScrollView pullToRefreshScrollView;
    /**
     * Date-grouped grid with sticky headers, visible only when mFileOrderType is TIE_DESC_ORDER;
     * setTimeParentId fills each item's timeParentId before this grid's adapter is notified.
     */
    private PullToRefreshGridView timeList;
    /**
     * Flat grid, visible when mFileOrderType is NORMAL_ORDER; showViewStatus(NORMAL) and the order
     * switch in onClick always hide one grid while showing the other.
     */
    private MyPullToRefreshGridView normalPictureRecycle;

    /**
     * Starts as the flat grid and is set back to it by every initData call, so a reload after a
     * copy, move, rename or delete leaves the date view.
     */
    private int mFileOrderType = NORMAL_ORDER;
    /**
     * title 左侧位置
     */
    private ImageView titlebar_left;
    /**
     * 顶部标题
     */
    private TextView tv_title_location;
    /**
     * 取消选择
     */
    private ImageView cancelSelectImg;
    /**
     * 编辑布局
     */
    private RelativeLayout layout_edit, layout_choose, orderRelative;
    /**
     * 全选
     */
    private TextView action_select_txt;

    private NormalPicAdapter normalPicAdapter;
    private float density;

    /**
     * Created on the first entry into selection mode and reused afterwards; dismissed on cancel,
     * on back, on every initData and by operationResetToNormal.
     */
    private BottomActionPopup bottomActionPopup;

    /**
     * A new presenter is created on every getData call; its results come back to this activity
     * through the NormalPicDataView methods.
     */
    private GetDataPresenter getPicDataPresenter;
    protected TimeOrderPicAdapter timeOrderPicAdapter;

    private float screenHeight;

    /**
     * 1-based page number of the current request. A pull-up increments it before asking, and
     * onGetPicDataNormalError decrements it again for FROM_END, so a failed page is asked for
     * again on the next pull-up. Example: at page 2 a failing pull-up moves to 3, then back to 2.
     */
    private int normalPageCount = 1;

    /**
     * Set just before each getData call and read when a reply arrives. It decides whether the
     * success callback clears the list, which refresh widget is told the refresh ended, and
     * whether the loading view replaces the grid.
     */
    private int GET_DATA_FROM_STATUS = FROM_INIT;

    /**
     * Loading and empty placeholders; showViewStatus shows them together with
     * pullToRefreshScrollView and hides both grids while they are up.
     */
    private View dataLoading, data_empty;

    /**
     * All loaded pictures, newest first after each successful load. Both adapters are fed this
     * same list, and the selection flag stored on its items is what getSelectedCount and
     * getSelectFiles read.
     */
    private List<FileTypeDetail> mCurrenDatas = new ArrayList<>();
    /**
     * Selected items that survive reloads: after each successful load, any loaded item whose id
     * matches an entry here, ignoring case, is flagged again. Cleared on cancel, on a grid
     * pull-down, on back in selection mode and after a delete.
     */
    private List<FileTypeDetail> mSelectedDatas = new ArrayList<>();
    /**
     * Performs the download, copy, move, delete, share, rename, open and detail actions behind the
     * bottom popup; it is built in onCreate, before any view can start one of them.
     */
    private FilesMasterUtils mFileMasterUtils;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the application's activity list; onDestroy removes it again.
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_picutr_type);
        LogUtils.i(TAG, "start activity" + TAG);
        mFileMasterUtils = new FilesMasterUtils(this);
        // initView must run first, because initData resets the adapters that initView creates and
        // then starts the request.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty shared deleteLists triggers a full reload from page 1; the list is then
        // emptied so the next resume does not reload again.
        if (GlobalApplication.deleteLists != null && GlobalApplication.deleteLists.size() > 0) {
            if (mCurrenDatas != null) {
                mCurrenDatas.clear();
            }
            initData();
            GlobalApplication.deleteLists.clear();
        }
    }

    private void initView() {
        // Density and screen height only feed the scroll view's minimum height below.
        density = getResources().getDisplayMetrics().density;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        cancelSelectImg = (ImageView) findViewById(R.id.cancelSelectImg);
        titlebar_left = (ImageView) findViewById(R.id.titlebar_left);
        tv_title_location = (TextView) findViewById(R.id.tv_title_location);
        action_select_txt = (TextView) findViewById(R.id.action_select_txt);
        layout_edit = (RelativeLayout) findViewById(R.id.layout_edit);
        layout_choose = (RelativeLayout) findViewById(R.id.layout_choose);
        orderRelative = (RelativeLayout) findViewById(R.id.orderRelative);

        titlebar_left.setOnClickListener(this);
        layout_choose.setOnClickListener(this);
        orderRelative.setOnClickListener(this);
        cancelSelectImg.setOnClickListener(this);
        action_select_txt.setOnClickListener(this);

        //整个scrollView
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView);
        // Screen height minus a 48dp bar. Example: density 3 and 1920 px high gives 1920 - 144 =
        // 1776 px.
        pullToRefreshScrollView.setMinimumHeight((int) (screenHeight - density * 48));
        pullToRefreshScrollView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        pullToRefreshScrollView.getLoadingLayoutProxy().setReleaseLabel("松开即可刷新");
        // The outer scroll view only pulls down; its pull reaches onPullDownToRefresh, which
        // reloads as FROM_INIT without clearing mSelectedDatas.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshScrollView.setOnRefreshListener(this);

        //无序的list
        normalPictureRecycle = (MyPullToRefreshGridView) findViewById(R.id.normalPictureRecycle);
        normalPicAdapter = new NormalPicAdapter(this);
        normalPicAdapter.setOnNormalPicTypeClickListener(this);
        normalPictureRecycle.setAdapter(normalPicAdapter);
        // On the flat grid, a pull-down refreshes from page 1 and leaves selection mode, and a
        // pull-up appends the next page.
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

        //按时间排序
        timeList = (PullToRefreshGridView) findViewById(R.id.timeList);
        timeList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //设置建立头部可粘性
        timeList.getRefreshableView().setAreHeadersSticky(true);
        timeList.getRefreshableView().setOnHeaderClickListener(new StickyGridHeadersGridView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(AdapterView<?> parent, View view, long id) {
                Toast.makeText(PictureUdiskTypeActivity.this, "header click ", Toast.LENGTH_SHORT).show();
            }
        });
        timeOrderPicAdapter = new TimeOrderPicAdapter(this);
        timeOrderPicAdapter.setOnSelectChangeListener(this);
        // The date grid uses the same two handlers as the flat grid, so both views share one
        // paging state.
        timeList.setMode(PullToRefreshBase.Mode.BOTH);
        timeList.setAdapter(timeOrderPicAdapter);

        //开始下拉刷新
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
        dataLoading = findViewById(R.id.dataLoading);
        data_empty = findViewById(R.id.dataEmpty);

        // Initial select-all state; resetToNormal(true) restores the same tag and text.
        action_select_txt.setTag(SELECT_ALL_TAG);
        action_select_txt.setText("全选");
    }


    /**
     * 初始化数据进行网络请求
     */
    private void initData() {
        // A reload always returns to the plain grid in browsing mode, from page 1, whatever order
        // was shown before.
        GET_DATA_FROM_STATUS = FROM_INIT;
        normalPageCount = 1;
        mFileOrderType = NORMAL_ORDER;
        // Both adapters leave selection mode, so a reload always starts in browsing mode.
        // mSelectedDatas is not cleared here, so the success callback can flag those ids again.
        timeOrderPicAdapter.setmCurrentStatus(TimeOrderPicAdapter.STATUS_NORMAL);
        if (mFileOrderType == NORMAL_ORDER) {
            normalPicAdapter.setmCurrentStatus(NormalPicAdapter.STATUS_NORMAL);
        } else if (mFileOrderType == TIE_DESC_ORDER) {
            timeOrderPicAdapter.setmCurrentStatus(TimeOrderPicAdapter.STATUS_NORMAL);
        }
        if (bottomActionPopup != null) {
            bottomActionPopup.dismiss();
        }
        // Clears every item flag and restores the normal title bar before the request goes out.
        resetToNormal(true);
        cancelSelectImg.setVisibility(View.GONE);
        titlebar_left.setVisibility(View.VISIBLE);
        getData();
    }

    /**
     * Sends the network request first. On a FROM_INIT load it then feeds any cached result for the
     * same device through onGetPicDataNormalSuccess, so cached pictures can appear without waiting
     * for the reply.
     */
    private void getData() {
        if (GlobalApplication.mCurrentConnectDevice != null) {
            getPicDataPresenter = new GetDataPresenter(this);
            // Arguments are the device serial, the user id, the picture type, the page number, the
            // page size of 500 and the newest-first sort key.
            getPicDataPresenter.onGettting(GlobalApplication.mCurrentConnectDevice.getSerial(), LoginManger.getUserID(), PIC_TYPE,
                    normalPageCount, PAGE_COUNT, TIME_DESC);

            // Only a FROM_INIT load reads the cache, so grid refreshes and page appends show
            // network data alone.
            if (GlobalApplication.mCurrentConnectDevice != null && GET_DATA_FROM_STATUS == FROM_INIT) {
                // getInstance is called with the device serial ahead of the static
                // getMultiFoldersFile read; its return value is not kept.
                PhotoCacheManager.getInstance(GlobalApplication.mCurrentConnectDevice.getSerial());
                String data = PhotoCacheManager.getMultiFoldersFile();
                // An empty cache, a parse exception or a non-zero code skips the cache silently,
                // and the list then fills only from the network reply.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        Gson gson = new Gson();
                        FileTypeInfo info = gson.fromJson(data, FileTypeInfo.class);
                        if (info.getCode() == 0) {
                            // This runs while GET_DATA_FROM_STATUS is still FROM_INIT, so the
                            // success handler clears mCurrenDatas first. A later FROM_INIT reply
                            // clears it again and replaces the cached entries instead of appending
                            // to them.
                            onGetPicDataNormalSuccess(info.getData().getFiles());
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            // No request is sent, so none of the presenter callbacks follow; the list and the
            // refresh widgets keep their current state.
            Toast.makeText(this, "设备已经断开连接", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetPicDataNormal() {
        // The select and order buttons are hidden while a request runs; showViewStatus(NORMAL)
        // brings them back only when mCurrenDatas has items.
        layout_choose.setVisibility(View.GONE);
        orderRelative.setVisibility(View.GONE);
        // For FROM_START and FROM_END this changes nothing on screen, because showViewStatus swaps
        // in the loading view only for FROM_INIT, so the grid stays visible during a pull.
        showViewStatus(LOADING);
    }

    @Override
    public void onGetPicDataNormalError(String desc) {
        // Rolls back the increment from onLoadMoreMethod so the same page is asked for next time.
        if (GET_DATA_FROM_STATUS == FROM_END) {
            normalPageCount--;
        }
        // A failed grid pull-down leaves the list empty; onRefreshMethod had already cleared it
        // before the request.
        if (GET_DATA_FROM_STATUS == FROM_START) {
            mCurrenDatas.clear();
        }
        refreshComplete();
        // NORMAL instead of EMPTY_DATA, because showViewStatus itself picks the empty view when
        // mCurrenDatas has no items.
        showViewStatus(NORMAL);
    }

    /**
     * 获取图片成功
     */
    @Override
    public void onGetPicDataNormalSuccess(List<FileTypeDetail> list) {
        LogUtils.i(TAG, "on get success ");
        // A first load replaces the list, whereas FROM_START arrives with it already cleared and
        // FROM_END appends to it.
        if (GET_DATA_FROM_STATUS == FROM_INIT) {
            if (mCurrenDatas != null) {
                mCurrenDatas.clear();
            }
        }
        // Existing entries that share an id with an incoming item are dropped first, so the
        // incoming copy wins. Example: loaded ids a, b, c and incoming B, d leave a, c, B, d,
        // which the sort then reorders.
        mCurrenDatas.addAll(removeSameIdData(list));
        // Flags every loaded item whose id, ignoring case, is in mSelectedDatas, so selections
        // made before a reload or page append appear selected again.
        if (mSelectedDatas.size() > 0) {
            for (int i = 0; i < mSelectedDatas.size(); i++) {
                for (int j = 0; j < mCurrenDatas.size(); j++) {
                    if (mCurrenDatas.get(j).getId().equalsIgnoreCase(mSelectedDatas.get(i).getId())) {
                        mCurrenDatas.get(j).setSelected(true);
                        break;
                    }
                }
            }
        }
        if (mCurrenDatas != null && mCurrenDatas.size() > 0) {
            for (int i = 0; i < mCurrenDatas.size(); i++) {
                LogUtils.i(TAG, "time :" + mCurrenDatas.get(i).getTime());
            }
        }
        // Sorts newest first across all pages, so an appended page can interleave with earlier
        // items instead of landing at the end.
        Collections.sort(mCurrenDatas, new CompareTime());
        // Date group keys are recomputed for the whole list after every load, so appended items
        // get date headers as well.
        setTimeParentId();
        refreshComplete();
        showViewStatus(NORMAL);
        // The message appears only when the reply held zero items, such as a pull-up past the last
        // page; a null list shows nothing.
        if (list != null && list.size() == 0) {
            Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
        }
    }

    private void refreshComplete() {
        // The widget whose pull started the request is told it finished: the outer scroll view for
        // FROM_INIT, otherwise whichever grid the current order shows.
        if (GET_DATA_FROM_STATUS == FROM_INIT) {
            // A zero delay still posts the call to the UI thread's message queue, so it runs after
            // the current callback has returned.
            pullToRefreshScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshScrollView.onRefreshComplete();
                }
            }, 0);
        } else {
            if (mFileOrderType == NORMAL_ORDER) {
                normalPictureRecycle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        normalPictureRecycle.onRefreshComplete();
                    }
                }, 0);
            } else if (mFileOrderType == TIE_DESC_ORDER) {
                timeList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        timeList.onRefreshComplete();
                    }
                }, 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles back, cancel selection, select all or none, entering selection mode, and
        // switching between the flat and date-grouped order.
        switch (v.getId()) {
            case R.id.titlebar_left:
                finish();
                break;
            //取消选择
            case R.id.cancelSelectImg:
                // Cancel clears every flag and mSelectedDatas and returns the visible adapter to
                // browsing.
                resetToNormal(true);
                if (mFileOrderType == NORMAL_ORDER) {
                    normalPicAdapter.setOnDataNotify(mCurrenDatas, NormalPicAdapter.STATUS_NORMAL);
                } else if (mFileOrderType == TIE_DESC_ORDER) {
                    timeOrderPicAdapter.setOnDataNotify(mCurrenDatas, TimeOrderPicAdapter.STATUS_NORMAL);
                }
                mSelectedDatas.clear();
                cancelSelectImg.setVisibility(View.GONE);
                titlebar_left.setVisibility(View.VISIBLE);
                if (bottomActionPopup != null) {
                    bottomActionPopup.dismiss();
                }
                break;
            //全选
            case R.id.action_select_txt:
                // The tag decides the direction: SELECT_ALL_TAG selects everything and flips the
                // view to the clear-all state, while any other tag clears everything and flips it
                // back.
                if ((int) (action_select_txt.getTag()) == SELECT_ALL_TAG) {
                    action_select_txt.setTag(UN_SELECT_ALL_TAG);
                    action_select_txt.setText(getResources().getString(R.string.cancel));
                    // Every loaded item is flagged and appended to mSelectedDatas. The title count
                    // comes from the flags through getSelectedCount, so with 120 loaded pictures
                    // it reads 120.
                    if (mCurrenDatas != null && mCurrenDatas.size() > 0) {
                        for (int i = 0; i < mCurrenDatas.size(); i++) {
                            mCurrenDatas.get(i).setSelected(true);
                        }
                        mSelectedDatas.addAll(mCurrenDatas);
                    }
                    if (mFileOrderType == NORMAL_ORDER) {
                        // LOADING redraws the adapter while keeping it in selection mode.
                        normalPicAdapter.setOnDataNotify(mCurrenDatas, LOADING);
                    } else if (mFileOrderType == TIE_DESC_ORDER) {
                        timeOrderPicAdapter.setOnDataNotify(mCurrenDatas, LOADING);
                    }
                    tv_title_location.setText("已选择" + getSelectedCount() + "张图片");
                } else {
                    // Clears all flags and mSelectedDatas; the title then shows a count of 0.
                    if (mCurrenDatas != null && mCurrenDatas.size() > 0) {
                        for (int i = 0; i < mCurrenDatas.size(); i++) {
                            mCurrenDatas.get(i).setSelected(false);
                        }
                    }
                    mSelectedDatas.clear();
                    action_select_txt.setTag(SELECT_ALL_TAG);
                    action_select_txt.setText("全选");
                    if (mFileOrderType == NORMAL_ORDER) {
                        normalPicAdapter.setOnDataNotify(mCurrenDatas, LOADING);
                    } else if (mFileOrderType == TIE_DESC_ORDER) {
                        timeOrderPicAdapter.setOnDataNotify(mCurrenDatas, LOADING);
                    }
                    tv_title_location.setText("已选择" + getSelectedCount() + "张图片");
                }
                break;
            //选择
            case R.id.layout_choose:
                // Enters selection mode: the cancel icon replaces back, the bottom action popup
                // opens and the visible adapter switches to LOADING.
                cancelSelectImg.setVisibility(View.VISIBLE);
                titlebar_left.setVisibility(View.GONE);
                showBottomOperationView();
                layout_edit.setVisibility(View.GONE);
                // The title shows a fixed zero here; every later change recounts with
                // getSelectedCount.
                tv_title_location.setText("已选择0张图片");

                action_select_txt.setVisibility(View.VISIBLE);
                if (mFileOrderType == NORMAL_ORDER) {
                    normalPicAdapter.setOnDataNotify(mCurrenDatas, LOADING);
                } else if (mFileOrderType == TIE_DESC_ORDER) {
                    timeOrderPicAdapter.setOnDataNotify(mCurrenDatas, LOADING);
                }
                break;
            //排序
            case R.id.orderRelative:
                // Switches between the two grids. showViewStatus makes orderRelative visible only
                // when mCurrenDatas has items, so the outer scroll view holding the placeholders
                // can be hidden.
                pullToRefreshScrollView.setVisibility(View.GONE);
                if (mFileOrderType == NORMAL_ORDER) {
                    mFileOrderType = TIE_DESC_ORDER;
                    normalPictureRecycle.setVisibility(View.GONE);
                    timeList.setVisibility(View.VISIBLE);
                    // Group keys are refreshed before the date adapter is handed the list, because
                    // it needs them to build its headers.
                    setTimeParentId();
                    timeOrderPicAdapter.setOnDataNotify(mCurrenDatas, TimeOrderPicAdapter.STATUS_NORMAL);
                } else if (mFileOrderType == TIE_DESC_ORDER) {
                    mFileOrderType = NORMAL_ORDER;
                    normalPictureRecycle.setVisibility(View.VISIBLE);
                    timeList.setVisibility(View.GONE);
                    // Switching order always returns the newly shown grid to browsing status.
                    normalPicAdapter.setOnDataNotify(mCurrenDatas, NormalPicAdapter.STATUS_NORMAL);
                }
                break;
        }
    }

    private void showViewStatus(int status) {
        LogUtils.i(TAG, "show view status :" + status);
        // The loading view replaces the grids only on a FROM_INIT load; during a grid pull the
        // grid stays visible with its own refresh indicator.
        if ((status == LOADING) && (GET_DATA_FROM_STATUS == FROM_INIT)) {
            normalPictureRecycle.setVisibility(View.GONE);
            timeList.setVisibility(View.GONE);
            data_empty.setVisibility(View.GONE);
            pullToRefreshScrollView.setVisibility(View.VISIBLE);
            dataLoading.setVisibility(View.VISIBLE);
        }
        //没有数据
        if (status == EMPTY_DATA) {
            normalPictureRecycle.setVisibility(View.GONE);
            timeList.setVisibility(View.GONE);
            pullToRefreshScrollView.setVisibility(View.VISIBLE);
            data_empty.setVisibility(View.VISIBLE);
            dataLoading.setVisibility(View.GONE);
        }
        //网络请求成功
        if (status == NORMAL) {
            resetToNormal(false);
            // With data, the grid for the current order is shown and the other one and both
            // placeholders are hidden; without data, the empty view is shown instead.
            if (mCurrenDatas != null && mCurrenDatas.size() > 0) {
                layout_choose.setVisibility(View.VISIBLE);
                orderRelative.setVisibility(View.VISIBLE);
                if (mFileOrderType == NORMAL_ORDER) {
                    timeList.setVisibility(View.GONE);
                    data_empty.setVisibility(View.GONE);
                    dataLoading.setVisibility(View.GONE);
                    pullToRefreshScrollView.setVisibility(View.GONE);
                    normalPictureRecycle.setVisibility(View.VISIBLE);
                    // Passing the adapter's own status keeps selection mode across a page append,
                    // so a pull-up made while choosing does not leave selection mode.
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
                pullToRefreshScrollView.setVisibility(View.VISIBLE);
                data_empty.setVisibility(View.VISIBLE);
                dataLoading.setVisibility(View.GONE);
            }
        }
    }

    // 记录下次请求的页数
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // A pull on the outer scroll view reloads as FROM_INIT from page 1, so the cache may be
        // used again. Selection mode and mSelectedDatas are left untouched.
        GET_DATA_FROM_STATUS = FROM_INIT;
        normalPageCount = 1;
        mCurrenDatas.clear();
        getData();
    }

    /**
     * Pull-down on either grid: leaves selection mode, clears the selection and the list, and
     * reloads page 1 as FROM_START.
     */
    private void onRefreshMethod() {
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
        // FROM_START makes refreshComplete stop the visible grid's indicator rather than the outer
        // scroll view's.
        GET_DATA_FROM_STATUS = FROM_START;
        normalPageCount = 1;
        mSelectedDatas.clear();
        mCurrenDatas.clear();
        getData();
    }

    private void onLoadMoreMethod() {
        GET_DATA_FROM_STATUS = FROM_END;
        // The page is incremented before the request; onGetPicDataNormalError undoes this if the
        // request fails.
        normalPageCount++;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        onLoadMoreMethod();
    }

    /**
     * 点击图片，非选择状态下打开
     */
    @Override
    public void onNormalPicClick(FileTypeDetail detail) {
        if (normalPicAdapter != null && normalPicAdapter.getmCurrentStatus() != LOADING) {
            openPic(detail);
        }
    }

    /**
     * 选择图片
     */
    @Override
    public void onNormalPicSelected(FileTypeDetail detail) {
        // Toggles the tapped item and updates mSelectedDatas, then redraws in selection mode and
        // recounts the title.
        setWhichItemSelected(detail);
        normalPicAdapter.setOnDataNotify(mCurrenDatas, LOADING);
        tv_title_location.setText("已选择" + getSelectedCount() + "张图片");
    }

    private int getSelectedCount() {
        // Counts flags rather than mSelectedDatas entries; gives 0 for an empty list.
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

    /**
     * set which item selected
     */
    @Override
    public void OnSelectChange(List<FileTypeDetail> list) {
        // Called by the date grid when pictures are tapped in selection mode; each incoming item
        // is toggled, then the grid is redrawn and the title recounted.
        LogUtils.i(TAG, "on select changed :" + list.toString());
        setWhichItemSelectedFromTimeOrder(list);
        timeOrderPicAdapter.setOnDataNotify(mCurrenDatas, LOADING);
        tv_title_location.setText("已选择" + getSelectedCount() + "张图片");
    }

    @Override
    public void onSelectGroupPic(boolean isSelected, List<FileTypeDetail> list) {
        // Sets every item of a date group to isSelected by matching ids, ignoring case, against
        // mCurrenDatas, and keeps mSelectedDatas in step.
        if (list != null && list.size() > 0) {
            if (mCurrenDatas != null && mCurrenDatas.size() > 0) {
                for (int j = 0; j < list.size(); j++) {
                    for (int i = 0; i < mCurrenDatas.size(); i++) {
                        if (mCurrenDatas.get(i).getId().equalsIgnoreCase(list.get(j).getId())) {
                            LogUtils.i(TAG, "set which " + list.get(j).getId());
                            mCurrenDatas.get(i).setSelected(isSelected);
                            if (!isSelected) {
                                // Deselecting removes only the first entry in mSelectedDatas with
                                // the same id.
                                for (int z = 0; z < mSelectedDatas.size(); z++) {
                                    if (list.get(j).getId().equalsIgnoreCase(mSelectedDatas.get(z).getId())) {
                                        mSelectedDatas.remove(z);
                                        break;
                                    }
                                }
                            } else {
                                mSelectedDatas.add(mCurrenDatas.get(i));
                            }
                        }
                    }
                }
            }
        }
        timeOrderPicAdapter.setOnDataNotify(mCurrenDatas, LOADING);
        tv_title_location.setText("已选择" + getSelectedCount() + "张图片");
    }

    /**
     * Each incoming item's own flag decides the toggle: a flagged item is cleared in mCurrenDatas
     * and its first id match is removed from mSelectedDatas, while an unflagged one is flagged and
     * the incoming list is appended to mSelectedDatas.
     */
    private void setWhichItemSelectedFromTimeOrder(List<FileTypeDetail> list) {
        if (list != null && list.size() > 0) {
            if (mCurrenDatas != null && mCurrenDatas.size() > 0) {
                for (int j = 0; j < list.size(); j++) {
                    for (int i = 0; i < mCurrenDatas.size(); i++) {
                        if (mCurrenDatas.get(i).getId().equalsIgnoreCase(list.get(j).getId())) {
                            LogUtils.i(TAG, "set which " + list.get(j).getId());
                            if (list.get(j).isSelected()) {
                                mCurrenDatas.get(i).setSelected(false);
                                for (int z = 0; z < mSelectedDatas.size(); z++) {
                                    if (list.get(j).getId().equalsIgnoreCase(mSelectedDatas.get(z).getId())) {
                                        mSelectedDatas.remove(z);
                                        break;
                                    }
                                }
                            } else {
                                mCurrenDatas.get(i).setSelected(true);
                                mSelectedDatas.addAll(list);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void OnSelectPic(FileTypeDetail detail) {
        if (timeOrderPicAdapter != null && timeOrderPicAdapter.getmCurrentStatus() != LOADING) {
            openPic(detail);
        }
    }

    private void openPic(FileTypeDetail detail) {
        // The tapped picture's full URL, which the viewer uses to find its starting entry in the
        // list built below.
        String mCurrentPath = "http://" + Utils.getCurrentUrl() + detail.getPath();
        List<MediaFile> list = new ArrayList<>();
        if (mCurrenDatas != null && mCurrenDatas.size() > 0) {
            // Every loaded picture goes into the viewer's list, in the current newest-first order,
            // so the user can swipe through all of them.
            for (int i = 0; i < mCurrenDatas.size(); i++) {
                MediaFile mediaFile = new MediaFile();
                mediaFile.setDir(false);
                // Item times are in seconds and the viewer takes milliseconds. Example:
                // "1500000000" becomes 1500000000000.
                mediaFile.setLastModify(Long.valueOf(mCurrenDatas.get(i).getTime()) * 1000);
                mediaFile.setName(mCurrenDatas.get(i).getName());
                mediaFile.setPath("http://" + Utils.getCurrentUrl() + mCurrenDatas.get(i).getPath());
                mediaFile.setSize(Long.valueOf(mCurrenDatas.get(i).getSize()));
                mediaFile.setLocalPath(mCurrenDatas.get(i).getPath());
                String thumPath = null;
                try {
                    String serial = GlobalApplication.mCurrentConnectDevice.getSerial();
                    // The thumbnail name is the 32-character MD5 of the lowercased serial joined
                    // to the file path, plus the file's suffix; it is URI-encoded and placed under
                    // the device's .thumb folder.
                    String md5Path = MD5Utils.Bit32(serial.toLowerCase() + mCurrenDatas.get(i).getPath())
                            + "." + FileUtil.getFileSuffix(mCurrenDatas.get(i).getFilename());
                    thumPath = "http://" + Utils.getCurrentUrl() + "/USB-disk-1/.thumb/" + FileInfoUtils.encodeUri(md5Path);
                } catch (Exception e) {
                }
                // If building the thumbnail path throws, for example with no connected device, the
                // entry is added without a thumbnail.
                if (thumPath != null) {
                    mediaFile.setThumbPath(thumPath);
                }
                LogUtils.i("Compare", "ing  :" + mediaFile.getPath());
                list.add(mediaFile);
            }
        }
        // This activity is also passed as the viewer's ImageCallBackListener.
        startActivity(ImageActivity.newIntent(this, mCurrentPath, list, ImageTypeFromEnum.FILETYPE, this, GlobalApplication.collectData.getData()));
    }

    /**
     * The passed item's own flag decides the toggle: flagged means clear it and drop its first id
     * match from mSelectedDatas, otherwise flag it and append it.
     */
    private void setWhichItemSelected(FileTypeDetail detail) {
        if (mCurrenDatas != null && mCurrenDatas.size() > 0) {
            for (int i = 0; i < mCurrenDatas.size(); i++) {
                if (mCurrenDatas.get(i).getId().equalsIgnoreCase(detail.getId())) {
                    LogUtils.i(TAG, "set which " + detail.getId());
                    if (detail.isSelected()) {
                        mCurrenDatas.get(i).setSelected(false);
                        for (int j = 0; j < mSelectedDatas.size(); j++) {
                            if (mCurrenDatas.get(i).getId().equalsIgnoreCase(mSelectedDatas.get(j).getId())) {
                                mSelectedDatas.remove(j);
                                break;
                            }
                        }
                    } else {
                        mCurrenDatas.get(i).setSelected(true);
                        FileTypeDetail fileTypeDetail = mCurrenDatas.get(i);
                        mSelectedDatas.add(fileTypeDetail);
                    }
                }
            }
        }
    }

    /**
     * 返回按钮的点击事件
     */
    @Override
    public void onBackPressed() {
        // Always restores the title bar and clears flags first; the activity closes only when
        // neither adapter is in selection mode, so the first back press in selection mode just
        // leaves it.
        resetToNormal(true);
        if (bottomActionPopup != null) {
            bottomActionPopup.dismiss();
        }
        if (normalPicAdapter != null && normalPicAdapter.getmCurrentStatus() == LOADING) {
            normalPicAdapter.setOnDataNotify(mCurrenDatas, NormalPicAdapter.STATUS_NORMAL);
            mSelectedDatas.clear();
        } else if (timeOrderPicAdapter != null && timeOrderPicAdapter.getmCurrentStatus() == LOADING) {
            timeOrderPicAdapter.setOnDataNotify(mCurrenDatas, TimeOrderPicAdapter.STATUS_NORMAL);
            mSelectedDatas.clear();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 去除相同的ID
     */
    private List<FileTypeDetail> removeSameIdData(List<FileTypeDetail> list) {
        // Returns the incoming list unchanged; it is mCurrenDatas that loses every entry whose id
        // matches an incoming item, ignoring case. Cost grows with incoming size times loaded
        // size.
        if (list != null && list.size() > 0) {
            Iterator<FileTypeDetail> iterator = list.iterator();
            while (iterator.hasNext()) {
                FileTypeDetail detail = iterator.next();
                Iterator<FileTypeDetail> dataIte = mCurrenDatas.iterator();
                while (dataIte.hasNext()) {
                    FileTypeDetail fileTypeDetail = dataIte.next();
                    if (detail.getId().equalsIgnoreCase(fileTypeDetail.getId())) {
                        dataIte.remove();
                    }
                }
            }
        }
        return list;
    }

    private void resetToNormal(boolean isClearSelected) {
        // With false nothing happens. With true every flag is cleared and the title bar returns to
        // browsing, but neither adapter's status nor mSelectedDatas changes.
        if (isClearSelected) {
            if (mCurrenDatas != null && mCurrenDatas.size() > 0) {
                Iterator<FileTypeDetail> iterator = mCurrenDatas.iterator();
                while (iterator.hasNext()) {
                    FileTypeDetail detail = iterator.next();
                    detail.setSelected(false);
                }
            }
            tv_title_location.setText(getResources().getString(R.string.Gallery));
            layout_edit.setVisibility(View.VISIBLE);
            action_select_txt.setVisibility(View.GONE);
            titlebar_left.setVisibility(View.VISIBLE);
            cancelSelectImg.setVisibility(View.GONE);
            action_select_txt.setTag(SELECT_ALL_TAG);
            action_select_txt.setText("全选");
        }
    }

    /**
     * 显示bottom 操作 view
     */
    private void showBottomOperationView() {
        // Built once, with the listener attached at creation, then shown again on each later entry
        // into selection mode.
        if (bottomActionPopup == null) {
            bottomActionPopup = new BottomActionPopup(this);
            bottomActionPopup.setBottomClickListener(new BottomActionPopup.BottomClickListener() {
                /**
                 * 下载
                 */
                @Override
                public void bottomDownload() {
                    // Each bottom action first requires at least one flagged item and otherwise
                    // only shows a message.
                    if (getSelectedCount() <= 0) {
                        Toast.makeText(PictureUdiskTypeActivity.this, "至少选择一个文件", Toast.LENGTH_SHORT).show();
                    } else {
                        // Downloads the flagged files and leaves selection mode at once, without
                        // waiting for the download.
                        mFileMasterUtils.downloadFileList(getSelectFiles(), null);
                        operationResetToNormal();
                    }
                }

                /**
                 * 复制到
                 */
                @Override
                public void bottomCopyTo() {
                    if (getSelectedCount() <= 0) {
                        Toast.makeText(PictureUdiskTypeActivity.this, "至少选择一个文件", Toast.LENGTH_SHORT).show();
                    } else {
                        mFileMasterUtils.copyFilesTo(getSelectFiles(), new CopyFilesListener() {
                            @Override
                            public void copyComplete() {
                            }

                            @Override
                            public void copySuccess() {
                                Toast.makeText(PictureUdiskTypeActivity.this, "复制完成", Toast.LENGTH_SHORT).show();
                                // On success the album is told to refresh through EventBus and
                                // this list reloads from page 1.
                                EventBus.getDefault().post(new RefreshPhotoAlbumDataEventBus());
                                if (mCurrenDatas != null) {
                                    mCurrenDatas.clear();
                                }
                                initData();
                            }

                            @Override
                            public void copyError(String msg) {
                                Toast.makeText(PictureUdiskTypeActivity.this, "复制错误" + msg, Toast.LENGTH_SHORT).show();
                                // On failure, or when the target already exists, selection mode
                                // ends and the list is not reloaded.
                                operationResetToNormal();
                            }

                            @Override
                            public void copyFileExists(FileInfo fileInfo) {
                                operationResetToNormal();
                                Toast.makeText(PictureUdiskTypeActivity.this, "文件已经存在", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                /**
                 * 删除
                 */
                @Override
                public void bottomDelete() {
                    if (getSelectedCount() <= 0) {
                        Toast.makeText(PictureUdiskTypeActivity.this, "至少选择一个文件", Toast.LENGTH_SHORT).show();
                    } else {
                        final UDiskTextViewDialog deleteConfirmDialog = new UDiskTextViewDialog(PictureUdiskTypeActivity.this, 2);
                        deleteConfirmDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
                        deleteConfirmDialog.setClickButtonDismiss(true);
                        // The dialog cannot be dismissed by back or an outside tap, so only the
                        // two buttons close it.
                        deleteConfirmDialog.setCancelable(false);
                        deleteConfirmDialog.setContent("确定要删除所选的文件？");
                        if (deleteConfirmDialog.getTextView() != null) {
                            deleteConfirmDialog.getTextView().setGravity(Gravity.LEFT);
                        }
                        deleteConfirmDialog.setTitleContent("提示");
                        deleteConfirmDialog.setLeftBtn(getString(R.string.DM_Control_Cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        deleteConfirmDialog.setRightBtn(getResources().getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The files to delete are read when confirm is pressed,
                                        // from the flags at that moment.
                                        mFileMasterUtils.deleteFiles(PictureUdiskTypeActivity.this, getSelectFiles(), new DeleteFileListener() {
                                            @Override
                                            public void deleteComplete() {
                                                Toast.makeText(PictureUdiskTypeActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                                EventBus.getDefault().post(new RefreshPhotoAlbumDataEventBus());
                                                if (mCurrenDatas != null) {
                                                    mSelectedDatas.clear();
                                                    mCurrenDatas.clear();
                                                    // Page is reset before the reload.
                                                    normalPageCount = 1;
                                                }
                                                initData();
                                            }

                                            @Override
                                            public void deleteError(String msg) {
                                                Toast.makeText(PictureUdiskTypeActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                                operationResetToNormal();
                                            }
                                        });
                                        // The dialog closes right after the delete starts; the
                                        // result arrives later through the listener.
                                        deleteConfirmDialog.dismiss();
                                    }
                                });
                        deleteConfirmDialog.show();
                    }
                }

                /**
                 * 多操作
                 */
                @Override
                public void bottomMore() {
                    if (getSelectedCount() <= 0) {
                        Toast.makeText(PictureUdiskTypeActivity.this, "至少选择一个文件", Toast.LENGTH_SHORT).show();
                    } else {
                        // The more-actions popup receives the flagged files; the actions that work
                        // on a single file use only the first one.
                        PopupUtils.showBottomWindow(PictureUdiskTypeActivity.this, getSelectFiles(), new OpMoreOperationPopup.BottomRightClickListener() {
                            @Override
                            public void openByThird() {
                                // getSelectFiles is rebuilt here, and its first entry is the
                                // newest flagged picture because mCurrenDatas is sorted newest
                                // first.
                                mFileMasterUtils.openByThrid(PictureUdiskTypeActivity.this, getSelectFiles().get(0));
                                operationResetToNormal();
                            }

                            @Override
                            public void moveTo() {
                                // A move reuses CopyFilesListener; success refreshes the album and
                                // reloads this list.
                                mFileMasterUtils.moveFilesTo(getSelectFiles(), new CopyFilesListener() {
                                    @Override
                                    public void copyComplete() {

                                    }

                                    @Override
                                    public void copySuccess() {
                                        Toast.makeText(PictureUdiskTypeActivity.this, "移动成功", Toast.LENGTH_SHORT).show();
                                        EventBus.getDefault().post(new RefreshPhotoAlbumDataEventBus());
                                        if (mCurrenDatas != null) {
                                            mCurrenDatas.clear();
                                        }
                                        initData();
                                    }

                                    @Override
                                    public void copyError(String msg) {
                                        // A failed move or an existing target only shows a
                                        // message, so selection mode and the flagged files remain.
                                        Toast.makeText(PictureUdiskTypeActivity.this, "移动失败" + msg, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void copyFileExists(FileInfo fileInfo) {
                                        Toast.makeText(PictureUdiskTypeActivity.this, "文件已经存在", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void share() {
                                mFileMasterUtils.shareFiles(getSelectFiles().get(0), null);
                                operationResetToNormal();
                            }

                            @Override
                            public void rename() {
                                mFileMasterUtils.renameFiles(getSelectFiles().get(0), new RenameFileListener() {
                                    @Override
                                    public void renameSuccess() {
                                        // Successful rename reloads the list so the new name
                                        // appears; a failed rename keeps selection mode.
                                        Toast.makeText(PictureUdiskTypeActivity.this, "重命名成功", Toast.LENGTH_SHORT).show();
                                        if (mCurrenDatas != null) {
                                            mCurrenDatas.clear();
                                        }
                                        initData();
                                    }

                                    @Override
                                    public void renameComplete() {

                                    }

                                    @Override
                                    public void renameError(String msg) {
                                        Toast.makeText(PictureUdiskTypeActivity.this, "重命名失败" + msg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void detail() {
                                // Shows details of the first flagged file, then leaves selection
                                // mode.
                                mFileMasterUtils.checkDetails(PictureUdiskTypeActivity.this, getSelectFiles().get(0));
                                operationResetToNormal();
                            }
                        });
                    }
                }
            });
        }
        // The popup is anchored to the outer scroll view.
        bottomActionPopup.show(pullToRefreshScrollView);
    }

    /**
     * sort
     */
    private final class CompareTime implements Comparator<FileTypeDetail> {
        @Override
        public int compare(FileTypeDetail o1, FileTypeDetail o2) {
            LogUtils.i(TAG, "compare :" + o1.getTime() + "  02 :" + o2.getTime());
            // Descending by time: a larger time sorts first. Example: times "200", "100" and ""
            // sort as 200, 100, then the empty one, which counts as 0.
            return timeOf(o1) < timeOf(o2) ? 1 : (timeOf(o1) == timeOf(o2) ? 0 : -1);
        }

        private long timeOf(FileTypeDetail detail) {
            // An empty time counts as 0, so undated items sort after any with a positive time; a
            // non-numeric time throws from Long.valueOf.
            return TextUtils.isEmpty(detail.getTime()) ? 0 : Long.valueOf(detail.getTime());
        }
    }

    private void setTimeParentId() {
        if (mCurrenDatas != null && mCurrenDatas.size() > 0) {
            LogUtils.i(TAG, "   set time parent id ");
            Iterator<FileTypeDetail> iterator = mCurrenDatas.iterator();
            while (iterator.hasNext()) {
                FileTypeDetail detail = iterator.next();
                // Every loaded item is also marked as an image for the file operations.
                detail.setFileCategory(FileCategory.IMAGE);
                if (!TextUtils.isEmpty(detail.getTime())) {
                    // The group key comes from the item's time in seconds, converted to
                    // milliseconds for TimeUtils.
                    detail.setTimeParentId(TimeUtils.formatPicDate(this, Long.valueOf(detail.getTime()) * 1000));
                    LogUtils.i(TAG, "parent id :" + detail.getTimeParentId());
                } else {
                    // An item without a time is grouped under the date formatted from 0
                    // milliseconds.
                    detail.setTimeParentId(TimeUtils.formatPicDate(this, Long.valueOf(0) * 1000));
                    LogUtils.i(TAG, "set time parent id :" + detail.getTime() + " is null ");
                }
            }
        } else {
            LogUtils.i(TAG, "set paret id data size <=0");
        }
    }

    @Override
    public void download(Context mContext, MediaFile mediaFile) {

    }

    @Override
    public void shared(Context mContext, MediaFile mediaFile) {

    }

    @Override
    public void delete(Context mContext, MediaFile mediaFile) {

    }

    @Override
    public void collect(Context mContext, MediaFile mediaFile, String type) {

    }

    /**
     * 操作结束之后之后全部修改为正常状态
     */
    private void operationResetToNormal() {
        // Leaves selection mode after an operation: clears flags, returns the visible adapter to
        // browsing and closes the popup. mSelectedDatas is left as it is.
        resetToNormal(true);
        if (mFileOrderType == NORMAL_ORDER) {
            normalPicAdapter.setOnDataNotify(mCurrenDatas, NormalPicAdapter.STATUS_NORMAL);
        } else if (mFileOrderType == TIE_DESC_ORDER) {
            timeOrderPicAdapter.setOnDataNotify(mCurrenDatas, TimeOrderPicAdapter.STATUS_NORMAL);
        }
        cancelSelectImg.setVisibility(View.GONE);
        titlebar_left.setVisibility(View.VISIBLE);
        if (bottomActionPopup != null && bottomActionPopup.isShowing()) {
            bottomActionPopup.dismiss();
        }
    }

    /**
     * return  selected  files
     */
    public List<FileInfo> getSelectFiles() {
        // Builds a new list of the flagged items in current list order; an empty list when nothing
        // is flagged.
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
        //移除activity
        GlobalApplication.removeActivity(this);
        // Removed from the application's activity list before the framework's own teardown.
        super.onDestroy();
    }
}
