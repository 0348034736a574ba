/*
 * Shows the audio files of the connected device in a pull-to-refresh list and lets the user open,
 * select and act on them. Loading goes through MusicListTypePresenter, which reports back through
 * the MusicListTypeView callbacks. refreshData starts a first-page load and may first fill the
 * list from a JSON cache kept by AudioCacheManager. mData is the one list shared by the adapter,
 * the click handlers and every file operation, and the isRefresh flag decides whether the next
 * result replaces it or is appended. mMode switches between normal browsing and an edit mode with
 * checkboxes, a select-all toggle and a bottom action popup, and most operations end by calling
 * refreshData.
 */
package com.quarolor.quarolor.filetypemanager.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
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
import com.quarolor.quarolor.cache.AudioCacheManager;
import com.quarolor.quarolor.filetypemanager.adapter.HomeListAdapter;
import com.quarolor.quarolor.filetypemanager.bean.FileTypeDetail;
import com.quarolor.quarolor.filetypemanager.bean.FileTypeInfo;
import com.quarolor.quarolor.filetypemanager.callback.MusicListTypeView;
import com.quarolor.quarolor.filetypemanager.presenter.MusicListTypePresenter;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.callback.AudioPlayerEventBus;
import com.quarolor.utils.utils.DialogUtils;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.EventBus.HideAudioPlayerEventBus;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.gui.AudioPlayerContainerActivity;

/**
 * Serves as the presenter's view and as the listener for list clicks, per-item adapter actions,
 * the bottom edit-mode popup and the top menu, so each user action is routed into a method of this
 * class; player show, hide and state come from the inherited AudioPlayerContainerActivity methods.
 */
public class MusicListTypeActivity extends AudioPlayerContainerActivity implements MusicListTypeView, View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, HomeListAdapter.ItemFileMasterListener, BottomActionPopup.BottomClickListener, TopPopupCallBack {

    /**
     * 0 means normal browsing and 1 means edit mode. Only switchEditMode flips it, and it passes
     * the same value to the adapter through setEditMode.
     */
    private int mMode = 0;
    private HomeListAdapter mAdapter;
    private MusicListTypePresenter mPresenter;
    /**
     * Values kept as the tag of tv_delete_check: SELECT_ALL means the next tap selects every item,
     * and UN_SELECT_ALL means the next tap clears them all.
     */
    private static final int UN_SELECT_ALL = 0;
    private static final int SELECT_ALL = 1;
    /**
     * Created on first use in showMorePopup and reused afterwards; onBackPressed dismisses it
     * before doing anything else.
     */
    private ItemMoreOperationPop mMoreoperationPop;
    /**
     * Shown while in edit mode; created once and shown again each time edit mode is entered.
     */
    private BottomActionPopup bottomActionPopup;
    /**
     * Top more-operations menu, built once with item 2 hidden.
     */
    private OutMoreOperationPopup popup;
    private FilesMasterUtils mFileMasterUtils;
    private final String TAG = MusicListTypeActivity.class.getSimpleName();


    @BindView(R.id.musicPlayImg)
    ImageView musicPlayImg;
    @BindView(R.id.pictureNameTxt)
    TextView tv_title;
    @BindView(R.id.tv_delete_check)
    TextView tv_delete_check;
    @BindView(R.id.data_empty)
    View data_empty;
    @BindView(R.id.data_loading)
    View data_loading;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.listView)
    PullToRefreshListView listView;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_more_opration)
    ImageView iv_more_opration;
    @BindView(R.id.topOperationRelative)
    FrameLayout topOperationRelative;

    /**
     * Backing list for the adapter. Adapter callbacks pass an index into it directly, while
     * onItemClick and onItemLongClick subtract one from the list position first.
     */
    private List<FileTypeDetail> mData = new ArrayList<>();
    /**
     * Set by refreshData and cleared by the next onGetPicDataNormalSuccess or
     * onGetPicDataNormalError call. While set, a non-empty result replaces mData instead of being
     * appended.
     */
    private boolean isRefresh = false;


    /**
     * Views must be bound before initViewListener uses them, and the adapter must be attached
     * before refreshData fills mData; the EventBus registration made here is undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list_type);
        GlobalApplication.addActivity(this);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        mPresenter = new MusicListTypePresenter(this, this);
        mAdapter = new HomeListAdapter(this, 0);
        mFileMasterUtils = new FilesMasterUtils(this);
        listView.setAdapter(mAdapter);
        initViewListener();
        // Sets up the player container before initAudioStatus reads getmAudioPlayer at the end of
        // this method.
        initAudioPlayerContainerActivity();
        refreshData();
        initAudioStatus();
    }

    private void initAudioStatus() {
        showOrHideAudioPLayer();
    }

    /**
     * musicPlayImg is visible only when the player exists, has a service, and that service reports
     * that it is playing; every other combination hides it.
     */
    private void showOrHideAudioPLayer() {
        if (this != null) {
            if (getmAudioPlayer() != null) {
                if (getmAudioPlayer().mService != null) {
                    if (getmAudioPlayer().mService.isPlaying()) {
                        musicPlayImg.setVisibility(View.VISIBLE);
                    } else {
                        musicPlayImg.setVisibility(View.GONE);
                    }
                } else {
                    musicPlayImg.setVisibility(View.GONE);
                }
            } else {
                musicPlayImg.setVisibility(View.GONE);
            }
        } else {
            musicPlayImg.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread, so views can be changed directly; any non-null player event
     * re-evaluates the play icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPlayerEventBus(AudioPlayerEventBus audioPlayerEventBus) {
        if (audioPlayerEventBus != null) {
            showOrHideAudioPLayer();
        }
    }

    /**
     * Hides the player panel if it is showing; the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideAudioView(HideAudioPlayerEventBus hideAudioPlayerEventBus) {
        if (isAudioPLayerShow()) {
            hideAudioPlayer();
        }
    }

    /**
     * Called once from onCreate to wire every listener and set the header's starting state.
     */
    private void initViewListener() {
        tv_title.setText(getResources().getString(R.string.music));
        back.setOnClickListener(this);
        // When the adapter reports an item's rectangle, the list scrolls over 500 ms by the
        // distance measureSmoothLength derives from the rectangle's bottom edge.
        mAdapter.setSmoothScrollListener(new HomeListAdapter.ListViewSmoothScrollListener() {
            @Override
            public void smoothScroll(Rect rect) {
                listView.getRefreshableView().smoothScrollBy(measureSmoothLength(rect.bottom), 500);
            }
        });
        mAdapter.setItemFileMasterListener(this);
        // BOTH enables pull-down for a full refresh and pull-up for loading more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
        iv_more_opration.setVisibility(View.VISIBLE);
        iv_more_opration.setOnClickListener(this);
        topOperationRelative.setOnClickListener(this);
        musicPlayImg.setOnClickListener(this);
        // The label starts in its select state, matching the SELECT_ALL tag set next.
        tv_delete_check.setText("全选");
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
                // Pull-up asks for page 2 with the same type code and the current sort. The result
                // reaches onGetPicDataNormalSuccess with isRefresh false and is appended after
                // duplicates are dropped.
                mPresenter.loadData("2", 2, mSortType);
            }
        });
    }

    /**
     * Leaves edit mode first if it is active, marks the next result as a replacement, shows the
     * refresh indicator and requests page 1 with type code "2" and the current sort. With a device
     * connected, its cached JSON list is parsed and, if its code is 0, shown at once while the
     * presenter request is still pending.
     */
    private void refreshData() {
        if (mMode == 1) {
            switchEditMode(-1);
        }
        LogUtils.i(TAG, "刷新数据");
        isRefresh = true;
        listView.setRefreshing(true);
        mPresenter.loadData("2", 1, mSortType);
        if (GlobalApplication.mCurrentConnectDevice != null) {
            // The returned instance is ignored. The call is made before the static
            // getMultiFoldersFile read, and it is the only place the device serial is supplied.
            AudioCacheManager.getInstance(GlobalApplication.mCurrentConnectDevice.getSerial());
            String cache = AudioCacheManager.getMultiFoldersFile();
            if (!TextUtils.isEmpty(cache)) {
                // Any exception thrown while parsing or reading the cached object is caught and
                // dropped, so a bad cache only means the list waits for the presenter.
                try {
                    Gson gson = new Gson();
                    FileTypeInfo fileTypeInfo = gson.fromJson(cache, FileTypeInfo.class);
                    if (fileTypeInfo.getCode() == 0) {
                        // This synchronous delivery consumes isRefresh, so it is set again and the
                        // later presenter result replaces the list rather than being merged.
                        onGetPicDataNormalSuccess(fileTypeInfo.getData().getFiles());
                        isRefresh = true;
                    }
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * Uses the same page name as onPause so the analytics start and end calls pair up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("音乐");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("音乐");
        MobclickAgent.onPause(this);
    }

    /**
     * Called by the presenter when loading begins. The full-screen loading view replaces the list
     * only when nothing is shown yet, so a reload over existing items keeps them visible.
     */
    @Override
    public void onGetPicDataNormal() {
        LogUtils.i(TAG, "onGetPicDataNormal()");
        if (mData == null || mData.size() <= 0) {
            data_loading.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            data_empty.setVisibility(View.GONE);
        }
    }

    /**
     * Ends the refresh state without touching mData, so items already shown stay on screen; the
     * empty view appears only if there were none.
     */
    @Override
    public void onGetPicDataNormalError(String msg) {
        LogUtils.i(TAG, "onGetPicDataNormalError()");
        isRefresh = false;
        if (mData == null || mData.size() == 0) {
            data_empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            data_loading.setVisibility(View.GONE);
        }
        // Posted instead of called directly, so the indicator stops after the current callback has
        // returned.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 0);
    }

    /**
     * Handles four cases. An empty refresh result clears the list. An empty load-more result keeps
     * the list and shows a no-more-data toast when items remain. A non-empty refresh result
     * replaces mData. A non-empty load-more result is appended. The refresh indicator is stopped
     * on every path except an empty load-more result while the list is empty.
     */
    @Override
    public void onGetPicDataNormalSuccess(List<FileTypeDetail> result) {
        LogUtils.i(TAG, "onGetPicDataNormalSuccess()" + (result == null ? 0 : result.size()));
        if (result == null || result.size() == 0) {
            // A refresh that returns nothing empties the list, so files removed on the device
            // disappear.
            if (isRefresh) {
                // 说明当前是刷新状态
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
            // Reached after both refresh and load-more. After an empty refresh, mData has just
            // been cleared, so this branch always shows the empty view.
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
                // Reached only when loading more returned nothing while items are still listed.
                Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
            }
        } else {
            // 如果是刷新状态，清空数据集
            if (isRefresh) {
                mData.clear();
                isRefresh = false;
            }
            // Duplicates are taken out of the existing mData, not out of result, so a re-delivered
            // item moves to the end with its new data.
            mData.addAll(removeSameIdData(result));
            // Setting the category after addAll still reaches the listed items, because mData
            // holds the same objects as result.
            for (FileTypeDetail temp : result) {
                temp.setFileCategory(FileCategory.AUDIO);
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
        }
    }

    /**
     * Removes from mData every entry whose id matches, ignoring case, the id of any entry in
     * result, and returns result unchanged. Example: mData has ids x1, x2, x3 and result has X2,
     * x4. x2 is dropped, so after the caller's addAll mData is x1, x3, X2, x4. Every pair is
     * compared, so the cost grows with the product of both sizes. An empty or null result leaves
     * mData as it is.
     */
    private List<FileTypeDetail> removeSameIdData(List<FileTypeDetail> result) {
        if (result != null && result.size() > 0) {
            for (Iterator<FileTypeDetail> iterator = result.iterator(); iterator.hasNext(); ) {
                FileTypeDetail temp = iterator.next();
                for (Iterator<FileTypeDetail> dataIte = mData.iterator(); dataIte.hasNext(); ) {
                    FileTypeDetail fileTypeDetail = dataIte.next();
                    if (temp.getId().equalsIgnoreCase(fileTypeDetail.getId())) {
                        dataIte.remove();
                    }
                }
            }
        }
        return result;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // In normal mode back closes the screen; in edit mode it only leaves edit mode.
                if (mMode == 0) finish();
                else switchEditMode(-1);
                break;
            case R.id.musicPlayImg:
                if (this != null) {
                    // The play icon toggles the player panel, setting the global showing flag
                    // before opening it.
                    if (isAudioPLayerShow()) {
                        hideAudioPlayer();
                    } else {
                        GlobalApplication.isNeedTOShowing = true;
                        LogUtils.i("tips", " on progress 4444");
                        showAudioPlayer();
                    }
                }
                break;
            case R.id.topOperationRelative:
                if (isAudioPLayerShow()) {
                    hideAudioPlayer();
                }
                break;
            case R.id.tv_delete_check:
                // The tag is always one of the two int constants, set in initViewListener, here or
                // in switchEditMode, so the unboxing cast succeeds.
                if ((int) tv_delete_check.getTag() == SELECT_ALL) {
                    selectAllItems(true);
                    tv_delete_check.setTag(UN_SELECT_ALL);
                    tv_delete_check.setText(getResources().getString(R.string.cancel));
                } else {
                    selectAllItems(false);
                    tv_delete_check.setTag(SELECT_ALL);
                    tv_delete_check.setText("全选");
                }
                if (isAudioPLayerShow()) {
                    hideAudioPlayer();
                }
                break;
            case R.id.iv_more_opration:
                // With no items the menu is not opened and a toast says there are no files.
                if (mData == null || mData.size() == 0) {
                    Toast.makeText(this, "当前没有文件", Toast.LENGTH_SHORT).show();
                    return;
                }
                showMoreOperationPopupWindow();
                if (isAudioPLayerShow()) {
                    hideAudioPlayer();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Changes the selected flag on the mData items in place, so getSelectedFileList sees the
     * result, then redraws the list.
     */
    private void selectAllItems(boolean isSelect) {
        boolean isSelectedAll = isSelect;
        for (FileTypeDetail detai : mData) {
            detai.setSelected(isSelectedAll);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The popup is built only once, with this activity as both context and callback, so its
     * choices arrive in onMotify, onNewFloder and onNewSort.
     */
    private void showMoreOperationPopupWindow() {
        if (popup == null) {
            popup = new OutMoreOperationPopup(this, this);
            popup.setHiddenItem(2);
        }
        popup.show(iv_more_opration);
        // As in refreshData, the cache is skipped when no device is connected. Otherwise the
        // cached list is discarded whenever this menu opens.
        if (GlobalApplication.mCurrentConnectDevice != null) {
            AudioCacheManager.getInstance(GlobalApplication.mCurrentConnectDevice.getSerial());
            AudioCacheManager.clearCacheFile();
        }
    }


    /**
     * Confirms with a dialog, then deletes the selection as it stands when the dialog button is
     * pressed. On completion refreshData reloads, and because mMode is still 1 it also leaves edit
     * mode.
     */
    private void deleteSelectedFiles() {
        DialogUtils.showDeleteFilesDialog(this, new DialogUtils.DeleteFilesOnclickListener() {
            @Override
            public void onClick() {
                mFileMasterUtils.deleteFiles(MusicListTypeActivity.this, getSelectedFileList(), new DeleteFileListener() {
                    @Override
                    public void deleteError(String msg) {
                    }

                    @Override
                    public void deleteComplete() {
                        Toast.makeText(MusicListTypeActivity.this, "删除完成", Toast.LENGTH_SHORT).show();
                        refreshData();

                    }
                });
            }
        });

    }

    /**
     * Success and failure both leave edit mode before reloading. switchEditMode has already set
     * mMode to 0, so refreshData does not toggle it back.
     */
    private void copySelectedFiles() {
        mFileMasterUtils.copyFilesTo(getSelectedFileList(), new CopyFilesListener() {
            @Override
            public void copySuccess() {
                Toast.makeText(MusicListTypeActivity.this, "复制完成", Toast.LENGTH_SHORT).show();
                switchEditMode(-1);
                refreshData();
            }

            @Override
            public void copyError(String msg) {
                switchEditMode(-1);
                refreshData();
            }

            @Override
            public void copyComplete() {
            }

            @Override
            public void copyFileExists(FileInfo fileInfo) {
                Toast.makeText(MusicListTypeActivity.this, "文件已经存在", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts downloads for the selection and leaves edit mode right away, without waiting for them
     * or reloading.
     */
    private void downloadSelectedFiles() {
        mFileMasterUtils.downloadFileList(getSelectedFileList(), null);
        switchEditMode(-1);
    }

    /**
     * Converts 138 dp to pixels and subtracts the item's bottom coordinate. With density 2.0, 138
     * dp is 276 px: a bottom of 200 gives 76, and a bottom of 400 gives -124, so the sign follows
     * which side of that line the item lies on.
     */
    private int measureSmoothLength(int bottom) {

        float density = getResources().getDisplayMetrics().density;
        int height = (int) (138 * density);
        int smoothHeigth = height - bottom;
        return smoothHeigth;
    }


    /**
     * Long press enters edit mode with the pressed item preselected, using the same shift by one
     * as onItemClick; if edit mode is already on, the toggle leaves it instead. Returning true
     * consumes the press.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        switchEditMode(position - 1);
        return true;
    }

    /**
     * Toggles mMode instead of setting it, so a caller outside edit mode that passes -1, such as
     * onMotify, enters edit mode with nothing selected. Entering selects only the given item,
     * shows the bottom popup and swaps the header controls; leaving hides the popup and resets the
     * select-all toggle.
     */
    private void switchEditMode(int position) {
        if (mMode == 0) {
            mMode = 1;

            releaseAllChecked(position);
            showBottomOperationView();
            tv_delete_check.setVisibility(View.VISIBLE);
            iv_more_opration.setVisibility(View.GONE);
            iv_back.setImageResource(R.mipmap.close_pic_udisk_icon);
        } else {
            mMode = 0;
            hideBottomOperationView();
            tv_delete_check.setVisibility(View.GONE);
            iv_more_opration.setVisibility(View.VISIBLE);
            iv_back.setImageResource(R.mipmap.blue_back_new);
            tv_delete_check.setTag(SELECT_ALL);
            tv_delete_check.setText("全选");
        }
        mAdapter.setEditMode(mMode);
    }

    /**
     * Selects exactly the item at postion and clears every other one; -1 or any out-of-range value
     * clears them all.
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
        // The list position is one higher than the mData index, so tapping the first file gives 1
        // and index 0.
        position = position - 1;
        if (mMode == 0) {
            // In normal mode the whole list and the index go to openAudio, and the file is stored
            // as a recent record with type code "2"; a failure to write the record is only
            // printed.
            mFileMasterUtils.openAudio(mData, position);
            RecentBean recentBean = new RecentBean(mData.get(position), "2");
            try {
                RecentRecordManager.getInstance(this).insert(recentBean);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.i(TAG, "onItemClick");
            // In edit mode a tap flips that item's selection.
            mData.get(position).setSelected(!mData.get(position).isSelected());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The popup is reused, but its listener is set again on every show.
     */
    private void showBottomOperationView() {
        if (bottomActionPopup == null) {
            bottomActionPopup = new BottomActionPopup(this);
        }
        bottomActionPopup.setBottomClickListener(this);
        bottomActionPopup.show(getWindow().getDecorView());
    }

    /**
     * Dismisses only when the popup exists and is showing, so nothing happens if edit mode was
     * never entered.
     */
    private void hideBottomOperationView() {
        if (bottomActionPopup != null && bottomActionPopup.isShowing()) {
            bottomActionPopup.dismiss();
        }
    }

    /**
     * Back closes the item menu first, then leaves edit mode, and only then closes the screen.
     */
    @Override
    public void onBackPressed() {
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
        // Matches the registration in onCreate so no events are delivered after destruction.
        EventBus.getDefault().unregister(this);
        GlobalApplication.removeActivity(this);
    }

    /**
     * Adapter callback whose position indexes mData. Only the right button of the prompt acts: it
     * downloads the same item with the two-argument downloadFiles and resets the adapter rows with
     * refreshToNormal.
     */
    @Override
    public void downloadFile(final int position) {
        mFileMasterUtils.downloadFiles(mData.get(position), null, new FilesMasterUtils.ShareFileButtonListener() {
            @Override
            public void clickLeftButton() {
            }

            @Override
            public void clickRightButton() {
                mFileMasterUtils.downloadFiles(mData.get(position), null);
                mAdapter.refreshToNormal();
            }
        });
    }

    /**
     * Only the right button of the share prompt acts, and it resets the adapter rows.
     */
    @Override
    public void shareFile(final int position) {
        mFileMasterUtils.shareFiles(mData.get(position), "分享到", new FilesMasterUtils.ShareFileButtonListener() {
            @Override
            public void clickLeftButton() {
            }

            @Override
            public void clickRightButton() {
                mAdapter.refreshToNormal();
            }
        });
    }

    @Override
    public void copyFile(int position) {
    }

    /**
     * On success the list is reloaded and a toast confirms the move.
     */
    @Override
    public void moveFile(final int position) {
        mFileMasterUtils.moveFilesTo(mData.get(position), new CopyFilesListener() {

            @Override
            public void copySuccess() {
                refreshData();
                Toast.makeText(MusicListTypeActivity.this, "移动成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void copyError(String msg) {

            }

            @Override
            public void copyComplete() {

            }

            @Override
            public void copyFileExists(FileInfo fileInfo) {

            }
        });
    }

    /**
     * The position captured when the adapter asks is used again on completion. The entry is
     * removed from mData locally instead of by reloading, and then refreshToNormal is called on
     * the adapter.
     */
    @Override
    public void deleteFile(final int position) {
        DialogUtils.showDeleteFilesDialog(MusicListTypeActivity.this, new DialogUtils.DeleteFilesOnclickListener() {
            @Override
            public void onClick() {
                mFileMasterUtils.deleteFiles(mData.get(position), new DeleteFileListener() {
                    @Override
                    public void deleteError(String msg) {
                    }

                    @Override
                    public void deleteComplete() {
                        mData.remove(position);
                        mAdapter.refreshToNormal();
                        Toast.makeText(MusicListTypeActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Built once with the first file it is opened for. Later calls swap in the tapped file with
     * setFile and replace the listener, so each action works on the file passed into its callback.
     */
    @Override
    public void showMorePopup(final int position) {
        if (mMoreoperationPop == null) {
            mMoreoperationPop = new ItemMoreOperationPop(this, mData.get(position), null);
        }
        mMoreoperationPop.setFile(mData.get(position));
        mMoreoperationPop.setItemMoreOperationListener(new ItemMoreOperationListener() {
            @Override
            public void openByThird(FileInfo fileInfo) {
                mFileMasterUtils.openByThrid(MusicListTypeActivity.this, fileInfo);
            }

            @Override
            public void details(List<FileInfo> fileInfos) {

            }

            @Override
            public void detail(FileInfo fileInfo) {
                mFileMasterUtils.checkDetails(MusicListTypeActivity.this, fileInfo);
            }

            @Override
            public void moveto(FileInfo fileInfo) {

            }

            @Override
            public void copyTo(FileInfo fileInfo) {
                // Reloads on success; failures show a toast that includes the message from
                // copyFilesTo.
                mFileMasterUtils.copyFilesTo(fileInfo, new CopyFilesListener() {
                    @Override
                    public void copySuccess() {
                        Toast.makeText(MusicListTypeActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                        refreshData();
                    }

                    @Override
                    public void copyError(String msg) {
                        Toast.makeText(MusicListTypeActivity.this, "复制失败,"+msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void copyComplete() {
                    }

                    @Override
                    public void copyFileExists(FileInfo fileInfo) {
                        Toast.makeText(MusicListTypeActivity.this, "文件已经存在", Toast.LENGTH_SHORT).show();
                    }
                });
            }


            @Override
            public void rename(FileInfo fileInfo) {
                // Only success acts: it reloads the list so the new name appears.
                mFileMasterUtils.renameFiles(fileInfo, new RenameFileListener() {

                    @Override
                    public void renameComplete() {

                    }

                    @Override
                    public void renameError(String msg) {

                    }

                    @Override
                    public void renameSuccess() {
                        refreshData();
                        Toast.makeText(MusicListTypeActivity.this, "重命名成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        mMoreoperationPop.show(getWindow().getDecorView());
    }

    /**
     * Builds a new list on each call, keeping mData order, so callers that call it twice scan
     * mData twice.
     */
    public List<FileInfo> getSelectedFileList() {
        List<FileInfo> tempList = new ArrayList<>();
        for (FileTypeDetail fileInfo : mData) {
            if (fileInfo.isSelected()) {
                tempList.add(fileInfo);
            }
        }
        return tempList;
    }

    /**
     * Each bottom action refuses an empty selection and shows a toast asking the user to pick at
     * least one item.
     */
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

    /**
     * Delete also asks for confirmation inside deleteSelectedFiles.
     */
    @Override
    public void bottomDelete() {
        if (getSelectedFileList() == null || getSelectedFileList().size() == 0) {
            Toast.makeText(this, "请至少选择一项", Toast.LENGTH_SHORT).show();
            return;
        }
        deleteSelectedFiles();
    }

    /**
     * Single-file actions (open with, share, detail, rename) use the first selected file in mData
     * order, while move works on the whole selection.
     */
    @Override
    public void bottomMore() {
        PopupUtils.showBottomWindow(this, getSelectedFileList(), new OpMoreOperationPopup.BottomRightClickListener() {

            @Override
            public void openByThird() {
                mFileMasterUtils.openByThrid(MusicListTypeActivity.this, getSelectedFileList().get(0));
                switchEditMode(-1);
            }

            @Override
            public void share() {
                mFileMasterUtils.shareFiles(getSelectedFileList().get(0), "分享到");
                switchEditMode(-1);
            }

            @Override
            public void moveTo() {
                // Success and existing-file reports both call refreshData. This popup belongs to
                // edit mode, so mMode is 1 here and the reload also leaves edit mode.
                mFileMasterUtils.moveFilesTo(getSelectedFileList(), new CopyFilesListener() {
                    @Override
                    public void copySuccess() {
                        Toast.makeText(MusicListTypeActivity.this, "移动成功", Toast.LENGTH_SHORT).show();
                        refreshData();
                    }

                    @Override
                    public void copyError(String msg) {

                    }

                    @Override
                    public void copyComplete() {
                    }

                    @Override
                    public void copyFileExists(FileInfo fileInfo) {
                        Toast.makeText(MusicListTypeActivity.this, "文件已经存在", Toast.LENGTH_SHORT).show();
                        refreshData();
                    }
                });
            }

            @Override
            public void detail() {
                mFileMasterUtils.checkDetails(MusicListTypeActivity.this, getSelectedFileList().get(0));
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
                        Toast.makeText(MusicListTypeActivity.this, "重命名成功", Toast.LENGTH_SHORT).show();
                        refreshData();
                    }
                });
            }
        });
    }

    /**
     * The top menu can only be opened in normal mode, because its button is hidden in edit mode,
     * so this toggle enters edit mode with no item selected.
     */
    @Override
    public void onMotify() {
        //点击修改
        switchEditMode(-1);
    }

    @Override
    public void onNewFloder() {
    }

    @Override
    public void onNewSort() {
        sortByStatus();
    }

    /**
     * Current sort order, sent with every presenter load; it starts as date descending.
     */
    private FileSorter mSortType = FileSorter.FILE_DATE_DESCENDING;

    /**
     * Opens the sort dialog preset to the current order. Choosing an order stores it and reloads
     * from page 1.
     */
    private void sortByStatus() {
        final ChooseSortTypeDialog dialog = new ChooseSortTypeDialog(this);
        dialog.show();
        dialog.initView(mSortType, new ChooseSortTypeDialog.OnChooseFileSorterInterface() {
            @Override
            public void onChooseFileSorter(final FileSorter sortType) {
                mSortType = sortType;
                refreshData();
            }
        });
    }
}
