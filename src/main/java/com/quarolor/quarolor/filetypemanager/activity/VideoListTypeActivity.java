/*
 * Shows the video files of the connected device in a pull-to-refresh list and lets the user open,
 * share, download, copy, move, rename and delete them one at a time or in batches. refreshData
 * asks MusicListTypePresenter for data and may first show a per-device JSON cache; the presenter
 * answers through the onGetPicData callbacks, which replace or merge mData and hand it to
 * HomeListAdapter. The shared state is mData, whose indexes every position-based callback uses,
 * plus mMode (normal or edit) and isRefresh. Long press enters edit mode with a bottom popup for
 * batch work on selected rows. Any operation that changes files ends by calling refreshData.
 */
package com.quarolor.quarolor.filetypemanager.activity;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.cache.VideoCacheManager;
import com.quarolor.quarolor.filetypemanager.adapter.HomeListAdapter;
import com.quarolor.quarolor.filetypemanager.bean.FileTypeDetail;
import com.quarolor.quarolor.filetypemanager.bean.FileTypeInfo;
import com.quarolor.quarolor.filetypemanager.callback.MusicListTypeView;
import com.quarolor.quarolor.filetypemanager.presenter.MusicListTypePresenter;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.DialogUtils;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.callback.ItemMoreOperationListener;
import com.quarolor.webdav.config.TopPopupCallBack;
import com.quarolor.webdav.dialog.BottomActionPopup;
import com.quarolor.webdav.dialog.ItemMoreOperationPop;
import com.quarolor.webdav.dialog.OpMoreOperationPopup;
import com.quarolor.webdav.dialog.PopupUtils;
import com.quarolor.webdav.iinterface.CopyFilesListener;
import com.quarolor.webdav.iinterface.DeleteFileListener;
import com.quarolor.webdav.iinterface.RenameFileListener;
import com.quarolor.webdav.library.FileCategory;
import com.quarolor.webdav.library.FileInfo;
import com.quarolor.webdav.library.sort.FileSorter;
import com.quarolor.webdav.recentrecord.RecentBean;
import com.quarolor.webdav.recentrecord.RecentRecordManager;
import com.quarolor.webdav.utils.FilesMasterUtils;
import com.quarolor.webdav.view.ChooseSortTypeDialog;
import com.quarolor.webdav.view.OutMoreOperationPopup;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Besides being the presenter's view, the activity listens to the list and the title bar, to
 * per-row actions from the adapter, to the bottom batch popup and to the top-right popup.
 */
public class VideoListTypeActivity extends AppCompatActivity implements MusicListTypeView,View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, HomeListAdapter.ItemFileMasterListener, BottomActionPopup.BottomClickListener, TopPopupCallBack {

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.pictureNameTxt)
    TextView tv_title;
    @BindView(R.id.tv_delete_check)
    TextView tv_delete_check;
    @BindView(R.id.iv_more_opration)
    ImageView iv_more_opration;
    @BindView(R.id.data_empty)
    View data_empty;
    @BindView(R.id.data_loading)
    View data_loading;
    @BindView(R.id.listView)
    PullToRefreshListView listView;
    private  int mMode = 0; //listview模式: 0 普通, 1 编辑
    private final static int SELECT_ALL = 1;
    private final static int UN_SELECT_ALL = 0;

    private final String TAG = VideoListTypeActivity.class.getSimpleName();
private MusicListTypePresenter mPresenter;
    private HomeListAdapter mAdapter;
    /**
     * Backing list for the adapter and the index space for every position-based callback below.
     * Refreshes replace it and pull-up loads merge into it by id.
     */
    private List<FileTypeDetail> mData = new ArrayList<>();
    /**
     * Set by refreshData; cleared by the next success callback, with or without files, or by an
     * error callback.
     */
    private boolean isRefresh = false;
    private FilesMasterUtils mFileMasterUtils;
    private BottomActionPopup bottomActionPopup;
    private ItemMoreOperationPop mMoreoperationPop;
    private OutMoreOperationPopup popup;
    /**
     * Sent with every load request and changed only through the sort dialog, which then reloads.
     */
    private FileSorter mSortType = FileSorter.FILE_DATE_DESCENDING;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, and the adapter must exist before
        // initViewListener registers listeners on it. The first refreshData therefore comes last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list_type);
        // Paired with removeActivity in onDestroy.
        GlobalApplication.addActivity(this);
        ButterKnife.bind(this);
        mPresenter = new MusicListTypePresenter(this, this);
        mAdapter = new HomeListAdapter(this, 1);
        mFileMasterUtils = new FilesMasterUtils(this);
        listView.setAdapter(mAdapter);
        initViewListener();
        refreshData();
    }

    private void initViewListener() {
        tv_title.setText(getResources().getString(R.string.video));
        back.setOnClickListener(this);
        mAdapter.setSmoothScrollListener(new HomeListAdapter.ListViewSmoothScrollListener() {
            @Override
            public void smoothScroll(Rect location) {
                // Scroll distance is 138 dp in pixels minus the rect's bottom. With density 2.0
                // the target is 276 px, so a bottom of 200 scrolls by 76 and a bottom of 300
                // scrolls by -24, in the other direction.
                listView.getRefreshableView().smoothScrollBy(measureSmoothLength(location.bottom), 500);

            }
        });
        mAdapter.setItemFileMasterListener(this);
        // BOTH enables both callbacks of the OnRefreshListener2 below: pull down reloads, pull up
        // loads more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
        iv_more_opration.setVisibility(View.VISIBLE);
        iv_more_opration.setOnClickListener(this);
        tv_delete_check.setText("全选");
        // The tag, not the text, decides what the next click does: SELECT_ALL selects every row,
        // UN_SELECT_ALL clears them.
        tv_delete_check.setTag(SELECT_ALL);
        tv_delete_check.setOnClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtils.i(TAG, "下拉刷新");
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtils.i(TAG, "加载更多");
                // isRefresh is not set here, so this result is merged into mData instead of
                // replacing it. The exception is a refresh that is still waiting for its result.
                mPresenter.loadData("4", 2, mSortType);
            }
        });
    }

    private void refreshData() {
        // switchEditMode toggles, so it is called only when edit mode is on, which turns edit mode
        // off before the list changes.
        if (mMode == 1) {
            switchEditMode(-1);
        }
        LogUtils.i(TAG, "刷新数据");
        // Only the next success callback clears mData, with or without files. Here that can be the
        // cached result below, which is applied right after loadData is called. isRefresh is then
        // set again, so the loadData result also replaces the list; any later one is merged by id
        // through removeSameIdData.
        isRefresh = true;
        listView.setRefreshing(true);
        mPresenter.loadData("4", 1, mSortType);
        // The cache is keyed by the device serial, so without a device only the presenter load
        // runs.
        if (GlobalApplication.mCurrentConnectDevice == null) return;
        VideoCacheManager videoCacheManager = VideoCacheManager.getInstance(GlobalApplication.mCurrentConnectDevice.getSerial());
        String videoCacheJson = videoCacheManager.getMultiFoldersFile();
        if (!TextUtils.isEmpty(videoCacheJson)) {
            try {
                Gson gson = new Gson();
                FileTypeInfo videoCacheInfo = gson.fromJson(videoCacheJson, FileTypeInfo.class);
                // Only a cache whose code is 0 is shown. Any exception from parsing or applying it
                // is swallowed, so a bad cache just leaves the list to the presenter result.
                if (videoCacheInfo.getCode() == 0) {
                    onGetPicDataNormalSuccess(videoCacheInfo.getData().getFiles());
                    isRefresh = true;
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows so selection or file state changed while the activity was hidden is shown.
        mAdapter.notifyDataSetChanged();
        // 数据统计
        MobclickAgent.onPageStart("视频");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 数据统计
        MobclickAgent.onPageEnd("视频");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Thumbnail loading is stopped whenever the activity is no longer visible.
        stopAllthumbTask();
    }


    private void stopAllthumbTask() {
        // Only rows currently attached to the inner list are visited, because getChildCount counts
        // views, not adapter items. Each row's thumbnail task is cancelled with interruption if
        // its icon still holds an AsyncDrawable.
        ListView listViewReal = (ListView) listView.findViewById(android.R.id.list);
        int childCount = listViewReal.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView iconImg = (ImageView) listViewReal.getChildAt(i).findViewById(R.id.iconImg);
            if (iconImg != null) {
                Drawable drawable = iconImg.getDrawable();
                if (drawable != null && drawable instanceof HomeListAdapter.AsyncDrawable) {
                    HomeListAdapter.AsyncDrawable asyncDrawable = (HomeListAdapter.AsyncDrawable) drawable;
                    AsyncTask bitmapWorkerTask = asyncDrawable.getBitmapWorkerTask();
                    if (bitmapWorkerTask != null) {
                        bitmapWorkerTask.cancel(true);
                    }
                }
            }
        }
    }
    @Override
    public void onGetPicDataNormal() {
        LogUtils.i(TAG, "onGetPicDataNormal()");
        // The loading view replaces the list only when there is nothing to show; with data present
        // the old rows stay visible while the load runs.
        if (mData == null || mData.size() <= 0) {
            data_loading.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            data_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetPicDataNormalError(String desc) {
        LogUtils.i(TAG, "onGetPicDataNormalError()");
        // Clearing the flag here means a later merge-style load is not taken for a refresh.
        isRefresh = false;
        if (mData == null || mData.size() == 0) {
            data_empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            data_loading.setVisibility(View.GONE);
        }
        // Stopping the refresh indicator is posted to the UI queue instead of being done inside
        // this callback. The same pattern is used in the success paths.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 0);
    }

    @Override
    public void onGetPicDataNormalSuccess(List<FileTypeDetail> list) {
        LogUtils.i(TAG, "onGetPicDataNormalSuccess()" + (list == null ? 0 : list.size()) + "   is refrhs :" + isRefresh);
        if (list != null && list.size() != 0) {
            if (isRefresh) {
                mData.clear();
                isRefresh = false;
            }
            // removeSameIdData drops older mData entries that share an id with the new ones, so
            // updated entries move to the end. For example, mData ids [a,b,c] plus new [b,d] give
            // [a,c,b,d].
            mData.addAll(removeSameIdData(list));
            // The list returned by removeSameIdData is the same list, so these objects are the
            // ones just added to mData and get the category too.
            for (FileTypeDetail file:list){
                file.setFileCategory(FileCategory.VIDEO);
            }
            data_empty.setVisibility(View.GONE);
            data_loading.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            mAdapter.refresh(mData);
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            }, 0);

        } else {
            // An empty refresh clears the previous mData, so the empty view is shown.
            if (isRefresh) {
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 0);
                mData.clear();
                mAdapter.refresh(mData);
                isRefresh = false;
            }
            // After an empty refresh mData is empty here, so this branch decides between the empty
            // view and keeping older rows.
            if (mData == null || mData.size() == 0) {
                data_empty.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                data_loading.setVisibility(View.GONE);
            } else {
                data_empty.setVisibility(View.GONE);
                data_loading.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 0);
                // Reached for an empty pull-up while older data is held.
                Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The nested loops compare ids case-insensitively and remove from mData, not from the incoming
     * list, through the iterator so removal during iteration is allowed. Cost grows with the size
     * of the new list times the size of mData.
     */
    private List<FileTypeDetail> removeSameIdData(List<FileTypeDetail> list) {
        if (list != null && list.size() > 0) {
            for (Iterator<FileTypeDetail> iterator = list.iterator(); iterator.hasNext(); ) {
                FileTypeDetail newFileTypeDetail = iterator.next();
                for (Iterator<FileTypeDetail> dataIterator = mData.iterator(); dataIterator.hasNext(); ) {
                    FileTypeDetail dataFileTypeDetail = dataIterator.next();
                    if (newFileTypeDetail.getId().equalsIgnoreCase(dataFileTypeDetail.getId())) {
                        dataIterator.remove();
                    }
                }
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // In edit mode the back arrow shows a close icon and only leaves edit mode.
                if (mMode == 0)
                    finish();
                else {
                    switchEditMode(-1);
                }
                break;
            case R.id.tv_delete_check:
                // The tag is stored as an Integer, and the cast unboxes it for the comparison.
                if (SELECT_ALL == (int) tv_delete_check.getTag()) {
                    selectAllItems(true);
                    tv_delete_check.setTag(UN_SELECT_ALL);
                    tv_delete_check.setText(getResources().getString(R.string.cancel));
                } else {
                    selectAllItems(false);
                    tv_delete_check.setTag(SELECT_ALL);
                    tv_delete_check.setText("全选");
                }
                break;
            case R.id.iv_more_opration:
                // The popup offers list-wide actions, so it is not opened when nothing is loaded.
                if (mData == null || mData.size() == 0) {
                    Toast.makeText(this, "当前没有文件", Toast.LENGTH_SHORT).show();
                    return;
                }
                showMoreOperationPopupWindow();
                break;
        }
    }

    private void selectAllItems(boolean isSelectedAll) {
        for (FileTypeDetail item : mData) {
            item.setSelected(isSelectedAll);
        }
        // Selection lives on the data objects, so redrawing the adapter is enough to show it.
        mAdapter.notifyDataSetChanged();
    }

    private void showMoreOperationPopupWindow() {
        // The popup is built once and reused. setHiddenItem is applied only at creation.
        if (popup == null) {
            popup = new OutMoreOperationPopup(this, this);
            popup.setHiddenItem(2);
        }
        popup.show(iv_more_opration);
        // Without a connected device there is no cache to clear. Clearing the cache means
        // the next refreshData, for example after a sort change from this popup, shows no cached
        // entries before loadData answers.
        if (GlobalApplication.mCurrentConnectDevice == null) return;
        VideoCacheManager videoCacheManager = VideoCacheManager.getInstance(GlobalApplication.mCurrentConnectDevice.getSerial());
        videoCacheManager.clearCacheFile();
    }

    private int measureSmoothLength(int bottom){
        float density = getResources().getDisplayMetrics().density;
        int height = (int)(46*3* density);
        int smoothHeigth = height - bottom;
        return smoothHeigth;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is one ahead of the mData index, so list position 1 selects mData[0].
        // The long-pressed row becomes the only selected row as edit mode starts.
        switchEditMode(position - 1);
        return true;
    }

    /**
     * Toggles between the modes whatever the argument. The position is used only when entering:
     * releaseAllChecked selects that index and clears the rest, so -1 enters edit mode with
     * nothing selected. Callers that mean "leave" must check mMode first.
     */
    private void switchEditMode(int position) {
        if (mMode == 0) {
            mMode = 1;
            releaseAllChecked(position);
            showBottomOperationView();
            tv_delete_check.setVisibility(View.VISIBLE);
            iv_more_opration.setVisibility(View.GONE);
            // In edit mode the top bar shows the select-all text instead of the more button, and
            // back becomes close.
            iv_back.setImageResource(R.mipmap.close_pic_udisk_icon);
        } else {
            mMode = 0;
            hideBottomOperationView();
            tv_delete_check.setVisibility(View.GONE);
            iv_more_opration.setVisibility(View.VISIBLE);
            iv_back.setImageResource(R.mipmap.blue_back_new);
            // SELECT_ALL means the next click on the check text selects all again.
            tv_delete_check.setTag(SELECT_ALL);
            tv_delete_check.setText("全选");
        }

        // The adapter is told the new mode after selections are set, so it draws the right checked
        // state.
        mAdapter.setEditMode(mMode);
    }

    /**
     * Each item's selection is set explicitly, so stale selections from an earlier edit session
     * are cleared. An out-of-range position, such as -1, selects nothing.
     */
    private void releaseAllChecked(int postion) {
        for (int i = 0; i < mData.size(); i++) {
            if (i == postion) {
                mData.get(i).setSelected(true);
            } else {
                mData.get(i).setSelected(false);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same one-row shift as onItemLongClick, turning a list position into an mData index.
        position = position - 1;
        if (mMode == 0) {
            mFileMasterUtils.openVideo(this, mData.get(position));
            try {
                // The video is opened first. A failure to record it as recent is only printed and
                // does not affect playback.
                RecentRecordManager.getInstance(this).insert(new RecentBean(mData.get(position), "1"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.i(TAG, "onItemClick");
            mData.get(position).setSelected(!mData.get(position).isSelected());
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showBottomOperationView() {
        // Created lazily and reused. The listener is set again on every show.
        if (bottomActionPopup == null)
            bottomActionPopup = new BottomActionPopup(this);
        bottomActionPopup.setBottomClickListener(this);
        bottomActionPopup.show(getWindow().getDecorView());
    }

    private void hideBottomOperationView() {
        if (bottomActionPopup != null && bottomActionPopup.isShowing())
            bottomActionPopup.dismiss();

    }

    @Override
    public void onBackPressed() {
        // Back closes the row popup first, then leaves edit mode, and only then finishes the
        // activity.
        if (mMoreoperationPop != null && mMoreoperationPop.isShowing()) {
            mMoreoperationPop.dismiss();
        } else {
            if (mMode == 1) {
                switchEditMode(-1);
            } else {
                super.onBackPressed();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalApplication.removeActivity(this);
    }


    @Override
    public void downloadFile(final int position) {
        // The index is captured when the row action is tapped and read again when the dialog's
        // right button is pressed. The right button starts the download with the two-argument
        // overload and returns the rows to normal; the left button does nothing.
        mFileMasterUtils.downloadFiles(mData.get(position), null, new FilesMasterUtils.ShareFileButtonListener() {
                    @Override
                    public void clickLeftButton() {

                    }

                    @Override
                    public void clickRightButton() {
                        mFileMasterUtils.downloadFiles(mData.get(position), null);
                        mAdapter.refreshToNormal();
                    }
                }
        );
    }

    @Override
    public void shareFile(final int position) {
       // Only the right button resets the rows; the left button leaves them as they are.
       mFileMasterUtils.shareFiles(mData.get(position), "分享到", new FilesMasterUtils.ShareFileButtonListener() {
                    @Override
                    public void clickLeftButton() {

                    }

                    @Override
                    public void clickRightButton() {
                        mAdapter.refreshToNormal();
                    }
                }
        );
    }

    @Override
    public void copyFile(int position) {
    }

    @Override
    public void moveFile(int position) {
        // Move reports through CopyFilesListener; only success is handled, and it reloads the
        // list.
        mFileMasterUtils.moveFilesTo(mData.get(position), new CopyFilesListener() {
            @Override
            public void copyError(String msg) {

            }

            @Override
            public void copySuccess() {
                refreshData();
                Toast.makeText(VideoListTypeActivity.this, "移动成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void copyComplete() {

            }

            @Override
            public void copyFileExists(FileInfo file) {

            }
        });

    }

    @Override
    public void deleteFile(final int position) {
        DialogUtils.showDeleteFilesDialog(this, new DialogUtils.DeleteFilesOnclickListener() {
            @Override
            public void onClick() {
                // On completion the entry at the captured index is removed locally instead of
                // reloading, so mData and the adapter are updated without a presenter round trip.
                mFileMasterUtils.deleteFiles(mData.get(position), new DeleteFileListener() {
                    @Override
                    public void deleteComplete() {
                        mData.remove(position);
                        mAdapter.refreshToNormal();
                        Toast.makeText(VideoListTypeActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void deleteError(String msg) {

                    }
                });
            }
        });

    }

    @Override
    public void showMorePopup(final int position) {
        // The popup is created once with the first file. setFile and a new listener on every call
        // make its actions apply to the row just tapped.
        if (mMoreoperationPop == null) {
            mMoreoperationPop = new ItemMoreOperationPop(this, mData.get(position), null);
        }
        mMoreoperationPop.setFile(mData.get(position));
        mMoreoperationPop.setItemMoreOperationListener(new ItemMoreOperationListener() {
            @Override
            public void openByThird(FileInfo file) {
                mFileMasterUtils.openByThrid(VideoListTypeActivity.this, file);
            }

            @Override
            public void rename(FileInfo file) {
                mFileMasterUtils.renameFiles(file, new RenameFileListener() {
                    @Override
                    public void renameComplete() {

                    }

                    @Override
                    public void renameError(String msg) {

                    }

                    @Override
                    public void renameSuccess() {
                        // Renames, like copies, reload the list so the new name comes from the
                        // presenter.
                        refreshData();
                        Toast.makeText(VideoListTypeActivity.this, "重命名成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void detail(FileInfo file) {
                mFileMasterUtils.checkDetails(VideoListTypeActivity.this, file);
            }

            @Override
            public void moveto(FileInfo file) {
            }

            @Override
            public void details(List<FileInfo> files) {

            }

            @Override
            public void copyTo(FileInfo file) {
                mFileMasterUtils.copyFilesTo(file, new CopyFilesListener() {
                    @Override
                    public void copyError(String msg) {
                        Toast.makeText(VideoListTypeActivity.this, "复制失败," + msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void copySuccess() {
                        Toast.makeText(VideoListTypeActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                        refreshData();
                    }

                    @Override
                    public void copyComplete() {

                    }

                    @Override
                    public void copyFileExists(FileInfo file) {

                    }
                });
            }
        });
        mMoreoperationPop.show(getWindow().getDecorView());
    }


    /**
     * Builds a new list on each call, in mData order. FileTypeDetail entries are added as
     * FileInfo, and the result is never null. The bottom handlers call it twice, once for the null
     * check and once for the size check.
     */
    public List<FileInfo> getSelectedFileList() {
        List<FileInfo> list = new ArrayList<>();
        for (FileTypeDetail file : mData) {
            if (file.isSelected())
                list.add(file);
        }

        return list;
    }

    @Override
    public void bottomDownload() {
        if (getSelectedFileList() == null || getSelectedFileList().size() == 0) {
            Toast.makeText(this, "请至少选择一项", Toast.LENGTH_SHORT).show();
            return;
        }
        downloadSelectedFiles();
    }

    @Override
    public void bottomCopyTo() {
        if (getSelectedFileList() == null || getSelectedFileList().size() == 0) {
            Toast.makeText(this, "请至少选择一项", Toast.LENGTH_SHORT).show();
            return;
        }
        copySelectedFiles();
    }

    @Override
    public void bottomDelete() {
        if (getSelectedFileList() == null || getSelectedFileList().size() == 0) {
            Toast.makeText(this, "请至少选择一项", Toast.LENGTH_SHORT).show();
            return;
        }
        deleteSelectedFiles();
    }

    @Override
    public void bottomMore() {

        // The popup gets the current selection. Single-file actions below use the first selected
        // entry in mData order, and the actions that finish at once leave edit mode right away.
        PopupUtils.showBottomWindow(VideoListTypeActivity.this, getSelectedFileList(), new OpMoreOperationPopup.BottomRightClickListener() {
            @Override
            public void openByThird() {
                mFileMasterUtils.openByThrid(VideoListTypeActivity.this, getSelectedFileList().get(0));
                switchEditMode(-1);
            }

            @Override
            public void share() {
                mFileMasterUtils.shareFiles(getSelectedFileList().get(0), "分享到");
                switchEditMode(-1);
            }

            @Override
            public void moveTo() {
                mFileMasterUtils.moveFilesTo(getSelectedFileList(), new CopyFilesListener() {
                    @Override
                    public void copyError(String msg) {

                    }

                    @Override
                    public void copySuccess() {
                        Toast.makeText(VideoListTypeActivity.this, "移动成功", Toast.LENGTH_SHORT).show();
                        // Move results come through CopyFilesListener. Both success and an
                        // existing target reload the list, which also leaves edit mode.
                        refreshData();
                    }

                    @Override
                    public void copyComplete() {

                    }

                    @Override
                    public void copyFileExists(FileInfo file) {
                        Toast.makeText(VideoListTypeActivity.this, "移动失败", Toast.LENGTH_SHORT).show();
                        refreshData();
                    }
                });
            }

            @Override
            public void detail() {
                mFileMasterUtils.checkDetails(VideoListTypeActivity.this, getSelectedFileList().get(0));
            }

            @Override
            public void rename() {
                mFileMasterUtils.renameFiles(getSelectedFileList().get(0), new RenameFileListener() {
                    @Override
                    public void renameComplete() {

                    }

                    @Override
                    public void renameError(String msg) {

                    }

                    @Override
                    public void renameSuccess() {
                        Toast.makeText(VideoListTypeActivity.this, "重命名成功", Toast.LENGTH_SHORT).show();
                        refreshData();
                    }
                });
            }
        });
    }

    private void sortByStatus(){
        // The dialog is shown before initView gives it the current sorter. Picking a sorter stores
        // it and reloads, and refreshData sends mSortType with the load.
        ChooseSortTypeDialog dialog = new ChooseSortTypeDialog(VideoListTypeActivity.this);
        dialog.show();
        dialog.initView(mSortType, new ChooseSortTypeDialog.OnChooseFileSorterInterface() {
            @Override
            public void onChooseFileSorter(FileSorter sorter) {
                mSortType = sorter;
                refreshData();
            }
        });
    }


    private void deleteSelectedFiles() {
        DialogUtils.showDeleteFilesDialog(this, new DialogUtils.DeleteFilesOnclickListener() {
            @Override
            public void onClick() {
                // After deletion the list is reloaded instead of being edited locally. Since edit
                // mode is still on, refreshData leaves it.
                mFileMasterUtils.deleteFiles(VideoListTypeActivity.this, getSelectedFileList(), new DeleteFileListener() {


                    @Override
                    public void deleteComplete() {
                        Toast.makeText(VideoListTypeActivity.this, "删除完成", Toast.LENGTH_SHORT).show();
                        refreshData();
                    }

                    @Override
                    public void deleteError(String msg) {

                    }
                });
            }
        });

    }


    private void copySelectedFiles() {
        mFileMasterUtils.copyFilesTo(getSelectedFileList(), new CopyFilesListener() {
            @Override
            public void copyError(String msg) {

            }

            @Override
            public void copySuccess() {
                Toast.makeText(VideoListTypeActivity.this, "复制完成", Toast.LENGTH_SHORT).show();
                // Edit mode is left before refreshData, so refreshData sees mode 0 and does not
                // toggle again.
                switchEditMode(-1);
                refreshData();
            }

            @Override
            public void copyComplete() {

            }

            @Override
            public void copyFileExists(FileInfo file) {
                Toast.makeText(VideoListTypeActivity.this, "文件已经存在", Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void downloadSelectedFiles() {
        // The download is started and edit mode is left at once, without waiting for it to finish.
        mFileMasterUtils.downloadFileList(getSelectedFileList(), null);
        switchEditMode(-1);
    }
    @Override
    public void onMotify() {
        switchEditMode(-1);
    }

    @Override
    public void onNewFloder() {

    }

    @Override
    public void onNewSort() {
        sortByStatus();
    }
}
