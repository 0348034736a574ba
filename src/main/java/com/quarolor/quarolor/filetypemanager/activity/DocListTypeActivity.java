/*
 * Shows the document files of the connected device in one of three views: a two-column grid of
 * file types, the files of one chosen type, or all documents. Taps and the list-type toggle switch
 * between these views, ask MusicListTypePresenter for data, and the presenter answers through the
 * DocFileDataView callbacks that fill the shared mData list behind HomeListAdapter. Long-pressing
 * a row enters an edit mode with a bottom action bar, where actions run on the selected rows.
 * Whole-row popups act on a single row. Most finished file operations call refreshData, which
 * reloads the current view and leaves edit mode if it is active.
 */
package com.quarolor.quarolor.filetypemanager.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.cache.DocumentCacheManager;
import com.quarolor.quarolor.filetypemanager.adapter.FileTypeAdapter;
import com.quarolor.quarolor.filetypemanager.adapter.FileTypeDecoration;
import com.quarolor.quarolor.filetypemanager.adapter.HomeListAdapter;
import com.quarolor.quarolor.filetypemanager.bean.FileTypeDetail;
import com.quarolor.quarolor.filetypemanager.bean.FileTypeNum;
import com.quarolor.quarolor.filetypemanager.callback.DocFileDataView;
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
import com.quarolor.webdav.utils.Utils;
import com.quarolor.webdav.view.ChooseSortTypeDialog;
import com.quarolor.webdav.view.OutMoreOperationPopup;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activity is the presenter's view and the listener for the list, the row buttons, the bottom
 * bar and the top popup, so all of these callbacks share the fields below.
 */
public class DocListTypeActivity extends AppCompatActivity implements DocFileDataView, View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, HomeListAdapter.ItemFileMasterListener, BottomActionPopup.BottomClickListener, TopPopupCallBack {
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.listView)
    PullToRefreshListView listView;
    @BindView(R.id.recycler_type)
    RecyclerView recyclerType;
    private HomeListAdapter mAdapter;
    @BindView(R.id.data_loading)
    View data_loading;
    @BindView(R.id.data_empty)
    View data_empty;

    /**
     * SELECT_ALL and UN_SELECT_ALL are the Integer values kept in tv_delete_check's tag; the tag
     * decides what the next tap on that text does.
     */
    private final int SELECT_ALL = 1;
    private final int UN_SELECT_ALL = 0;
    @BindView(R.id.tv_delete_check)
    TextView tv_delete_check;

    private FilesMasterUtils mFileMasterUtils;
    @BindView(R.id.iv_more_opration)
    ImageView ivMoreOpration;
    private BottomActionPopup bottomActionPopup;

    private ItemMoreOperationPop mMoreoperationPop;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    /**
     * 0 is normal browsing and 1 is edit mode; only switchEditMode changes it, and every toggle
     * also passes the new value to the adapter.
     */
    private int mMode = 0;

    private final String TAG = DocListTypeActivity.class.getSimpleName();
    private MusicListTypePresenter mPresenter;
    /**
     * Single list shared by the adapter, the selection helpers and the position-based row actions,
     * so indexes into it must match adapter positions.
     */
    private List<FileTypeDetail> mData = new ArrayList<>();
    /**
     * Set by refreshData so that the next success or empty result replaces mData instead of
     * appending to it; each result callback clears it again.
     */
    private boolean isRefresh = false;
    @BindView(R.id.titleTipText)
    TextView titleTipText;
    @BindView(R.id.frame_type)
    FrameLayout frameType;
    @BindView(R.id.iv_list_type)
    ImageView ivListType;
    @BindView(R.id.morePicRelative)
    RelativeLayout morePicRelative;
    @BindView(R.id.list_type_Relative)
    RelativeLayout listTypeRelative;
    /**
     * The three view states held in mCurrentStatus: type grid, files of one type, and all
     * documents.
     */
    private final int FILE_TYPE = 0x0100;
    private final int FILE_TYPE_LIST = 0x0101;
    private final int FILE_LIST = 0x0102;
    private FileTypeAdapter mTypeAdapter;
    private GridLayoutManager mLayoutManager;
    private int mCurrentStatus = FILE_TYPE;
    /**
     * Type chosen in the grid; null means the unfiltered all-documents list, and that choice
     * decides which presenter overload refresh and pull-up use.
     */
    private String mSelectFileType;
    /**
     * Starts as newest-first by date; sortByStatus replaces it and every later load passes it on.
     */
    private FileSorter mSortType = FileSorter.FILE_DATE_DESCENDING;
    private OutMoreOperationPopup popup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_type_list);
        GlobalApplication.addActivity(this);
        // Binding must come before any @BindView field is used below, or those fields are still
        // null.
        ButterKnife.bind(this);
        // The activity is passed as the DocFileDataView, so load results come back through the
        // onGetPicData* callbacks.
        mPresenter = new MusicListTypePresenter(this, this);
        mAdapter = new HomeListAdapter(this, 3);
        mFileMasterUtils = new FilesMasterUtils(this);
        listView.setAdapter(mAdapter);
        initTypeAdapter();
        initViewListener();
    }

    /**
     * 初始化文件类型适配器
     */
    private void initTypeAdapter() {
        mTypeAdapter = new FileTypeAdapter(this);
        mLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        recyclerType.setLayoutManager(mLayoutManager);
        recyclerType.setAdapter(mTypeAdapter);
        recyclerType.addItemDecoration(new FileTypeDecoration(this));
        // Choosing a type switches to the single-type view, shows the loading view, empties mData
        // and loads page 0 of that type, so rows from the previous view never mix with the new
        // ones.
        mTypeAdapter.setClickListener(new FileTypeAdapter.FileTypeClickListener() {
            @Override
            public void onClick(int position, String type) {
                // The title shows the chosen type; switchShowContent leaves the title alone for
                // FILE_TYPE_LIST, so this text stays.
                titleTipText.setText(type);
                switchShowContent(FILE_TYPE_LIST);
                data_loading.setVisibility(View.VISIBLE);
                data_empty.setVisibility(View.GONE);
                mSelectFileType = type;
                mData.clear();
                mPresenter.loadData(0, mSortType, mSelectFileType);
            }
        });
        frameType.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化文件类型
     */
    private void initTypeData() {
        mPresenter.loadData(0, mSortType, null);
    }

    private void initViewListener() {
        titleTipText.setText(getResources().getString(R.string.document));
        back.setOnClickListener(this);
        // Row expansions report their on-screen rect, and the list scrolls by the offset from
        // measureSmoothLength over 500 ms.
        mAdapter.setSmoothScrollListener(new HomeListAdapter.ListViewSmoothScrollListener() {
            @Override
            public void smoothScroll(Rect rect) {
                listView.getRefreshableView().smoothScrollBy(measureSmoothLength(rect.bottom), 500);
            }
        });
        mAdapter.setItemFileMasterListener(this);
        // BOTH turns on pull-down refresh and pull-up loading more, handled by the two callbacks
        // below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
        ivMoreOpration.setVisibility(View.VISIBLE);
        ivMoreOpration.setOnClickListener(this);
        morePicRelative.setOnClickListener(this);
        listTypeRelative.setOnClickListener(this);
        tv_delete_check.setText("全选");
        // The tag starts as SELECT_ALL because onClick casts it to Integer and must find a value
        // there.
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
                // Pull-up asks for more with argument 2, through the "5" overload when no type is
                // chosen and through the type overload otherwise; the results are appended,
                // because isRefresh stays false.
                if (mSelectFileType == null) {
                    mPresenter.loadData("5", 2, mSortType);
                } else {
                    mPresenter.loadData(2, mSortType, mSelectFileType);
                }
            }
        });
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Leaving edit mode first hides the bottom bar and clears its state before the list is
        // reloaded.
        if (mMode == 1) {
            switchEditMode(-1);
        }
        LogUtils.i(TAG, "刷新数据");
        // isRefresh must be set before the load starts, so that the success callback clears the
        // old rows instead of adding the new ones after them.
        isRefresh = true;
        listView.setRefreshing(true);
        // The reload follows the current view: the unfiltered overload with argument 1 for all
        // documents, or page 0 of mSelectFileType.
        if (mSelectFileType == null) {
            mPresenter.loadData("5", 1, mSortType);
        } else {
            mPresenter.loadData(0, mSortType, mSelectFileType);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("文档");
        MobclickAgent.onResume(this);
        // Redraws rows with their current flags on return, since other screens may have acted on
        // the shown files.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("文档");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onGetPicDataNormal() {
        LogUtils.i(TAG, "onGetPicDataNormal()");
        // The loading view replaces the list only when nothing is shown yet, so loading more pages
        // keeps the current rows on screen.
        if (mData == null || mData.size() <= 0) {
            data_loading.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            data_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetPicDataNormalError(String desc) {
        LogUtils.i(TAG, "onGetPicDataNormalError()");
        isRefresh = false;
        // A failed load shows the empty view only if there is no earlier data, so a failed pull-up
        // keeps the rows already loaded.
        if (mData == null || mData.size() == 0) {
            data_empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            data_loading.setVisibility(View.GONE);
        }
        // onRefreshComplete is posted to the list's message queue rather than called directly, so
        // it runs after this callback returns.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 0);
    }

    @Override
    public void onGetPicDataNormalSuccess(List<FileTypeDetail> list) {
        LogUtils.i(TAG, "onGetPicDataNormalSuccess()" + list.size());
        if (list == null || list.size() == 0) {
            // An empty result after a refresh means the folder really became empty, so the old
            // rows are dropped and the adapter is cleared.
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
                Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
            }
        } else {
            // After a refresh the previous rows are thrown away before the new page is added; on
            // pull-up they are kept.
            if (isRefresh) {
                mData.clear();
                isRefresh = false;
            }
            // removeSameIdData first drops old rows whose ids come again, so each id appears once;
            // the incoming list itself is added whole.
            mData.addAll(removeSameIdData(list));
            // The loop runs after addAll, but mData holds the same objects, so the DOCUMENT
            // category still reaches the stored rows.
            for (FileTypeDetail file : list) {
                file.setFileCategory(FileCategory.DOCUMENT);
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

    @Override
    public void onGetTypeSuccess(List<FileTypeNum.DataBean> list) {

    }

    /**
     * Removes from mData every entry whose id equals, ignoring case, an id in list, and returns
     * list unchanged. Example: mData ids A,B and list B,C leave mData as A; the caller's addAll
     * then gives A,B,C, with the new B replacing the old one. A null or empty list leaves mData
     * alone. Every getId() is dereferenced, so ids in the incoming list must not be null.
     */
    private List<FileTypeDetail> removeSameIdData(List<FileTypeDetail> list) {
        if (list != null && list.size() > 0) {
            Iterator<FileTypeDetail> iterator = list.iterator();
            while (iterator.hasNext()) {
                FileTypeDetail detail = iterator.next();
                Iterator<FileTypeDetail> dataIte = mData.iterator();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // The header back button closes the screen in normal mode and only leaves edit
                // mode otherwise.
                if (mMode == 0) {
                    onBackPressed();
                } else {
                    switchEditMode(-1);
                }
                break;
            case R.id.tv_delete_check:
                // The tag toggles: selecting all switches the text to cancel, and the next tap
                // clears every row and restores "全选".
                if (SELECT_ALL == ((Integer) tv_delete_check.getTag()).intValue()) {
                    selectAllItems(true);
                    tv_delete_check.setTag(UN_SELECT_ALL);
                    tv_delete_check.setText(getResources().getString(R.string.cancel));
                } else {
                    selectAllItems(false);
                    tv_delete_check.setTag(SELECT_ALL);
                    tv_delete_check.setText("全选");
                }
                break;
            case R.id.morePicRelative:
                if (mData == null || mData.size() == 0) {
                    Toast.makeText(this, "当前没有文件", Toast.LENGTH_SHORT).show();
                } else {
                    showMoreOperationPopupWindow();
                }
                break;
            case R.id.list_type_Relative:
                // The list-type toggle moves between the type grid and the all-documents list;
                // going to the list clears mSelectFileType so that later refreshes and pull-ups
                // use the unfiltered overload, and loads it with argument 0.
                if (mCurrentStatus == FILE_TYPE) {
                    switchShowContent(FILE_LIST);
                    mSelectFileType = null;
                    mPresenter.loadData("5", 0, mSortType);
                } else {
                    switchShowContent(FILE_TYPE);
                }
                break;
        }
    }

    /**
     * Sets which panels show for a view state and records it in mCurrentStatus. The type grid
     * (frameType) is visible only in FILE_TYPE; the more-actions area shows in both list views;
     * the list-type toggle is hidden in FILE_TYPE_LIST, and its icon is set to offer the other
     * view. Any other tag changes nothing.
     */
    private void switchShowContent(int tag) {
        switch (tag) {
            case FILE_TYPE:
                titleTipText.setText(getResources().getString(R.string.document));
                frameType.setVisibility(View.VISIBLE);
                morePicRelative.setVisibility(View.GONE);
                listTypeRelative.setVisibility(View.VISIBLE);
                ivListType.setImageResource(R.mipmap.type_list);
                mCurrentStatus = tag;
                break;
            case FILE_TYPE_LIST:
                frameType.setVisibility(View.GONE);
                morePicRelative.setVisibility(View.VISIBLE);
                listTypeRelative.setVisibility(View.GONE);
                mCurrentStatus = tag;
                break;
            case FILE_LIST:
                titleTipText.setText(getResources().getString(R.string.document));
                frameType.setVisibility(View.GONE);
                morePicRelative.setVisibility(View.VISIBLE);
                listTypeRelative.setVisibility(View.VISIBLE);
                ivListType.setImageResource(R.mipmap.type_file_type);
                mCurrentStatus = tag;
                break;
        }
    }

    /**
     * Sets every loaded row to the same selected state and redraws, so select-all covers every
     * page loaded so far.
     */
    private void selectAllItems(boolean isSelect) {
        final boolean isSelectedAll = isSelect;
        for (FileTypeDetail detai : mData) {
            detai.setSelected(isSelectedAll);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The popup is built once and keeps the same hidden item. Each time the menu opens, the
     * document cache for the connected device is cleared; with no device there is none to clear.
     */
    private void showMoreOperationPopupWindow() {
        if (popup == null) {
            popup = new OutMoreOperationPopup(this, this);
            popup.setHiddenItem(2);
        }
        popup.show(ivMoreOpration);
        if (GlobalApplication.mCurrentConnectDevice == null) return;
        DocumentCacheManager.getInstance(GlobalApplication.mCurrentConnectDevice.getSerial());
        DocumentCacheManager.clearCacheFile();
    }

    /**
     * Deletion starts only after the confirm dialog; when it completes, refreshData reloads the
     * list, and since edit mode is still on, it also leaves edit mode.
     */
    private void deleteSelectedFiles() {
        DialogUtils.showDeleteFilesDialog(this, new DialogUtils.DeleteFilesOnclickListener() {
            @Override
            public void onClick() {
                mFileMasterUtils.deleteFiles(DocListTypeActivity.this, getSelectedFileList(), new DeleteFileListener() {
                    @Override
                    public void deleteComplete() {
                        Toast.makeText(DocListTypeActivity.this, "删除完成", Toast.LENGTH_SHORT).show();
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
                Toast.makeText(DocListTypeActivity.this, "复制完成", Toast.LENGTH_SHORT).show();
                // Edit mode is left before refreshData; in the other order refreshData would leave
                // edit mode first and this toggle would turn it back on.
                switchEditMode(-1);
                refreshData();
            }

            @Override
            public void copyComplete() {

            }

            @Override
            public void copyFileExists(FileInfo fileInfo) {
                Toast.makeText(DocListTypeActivity.this, "文件已经存在", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void downloadSelectedFiles() {
        // The download is only started here, and edit mode is left at once without waiting for any
        // result.
        mFileMasterUtils.downloadFileList(getSelectedFileList(), null);
        switchEditMode(-1);
    }


    /**
     * Scroll distance for an expanded row: 46 × 3 dp in pixels minus the row's bottom edge.
     * Example at density 2.0: height = 276, so a bottom of 400 gives −124.
     */
    private int measureSmoothLength(int bottom) {
        float density = getResources().getDisplayMetrics().density;
        int height = (int) (46 * 3 * density);
        int smoothHeigth = height - bottom;
        return smoothHeigth;
    }

    //切换列表项是否可选的模式
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is one ahead of the mData index, so one is subtracted; when edit mode
        // is entered this preselects the pressed row, and when already in it the long-press leaves
        // edit mode.
        switchEditMode(position - 1);
        return true;
    }

    /**
     * Toggles edit mode whatever the argument; position is used only on entering, to choose the
     * one preselected row, and −1 selects none. On leaving, the list-type toggle comes back except
     * in the single-type view, and the select-all text and tag are reset so the next edit session
     * starts from "全选".
     */
    private void switchEditMode(int position) {
        if (mMode == 0) {
            listTypeRelative.setVisibility(View.GONE);
            mMode = 1;
            releaseAllChecked(position);
            showBottomOperationView();
            tv_delete_check.setVisibility(View.VISIBLE);
            ivMoreOpration.setVisibility(View.GONE);
            ivBack.setImageResource(R.mipmap.close_pic_udisk_icon);
        } else {
            listTypeRelative.setVisibility(mCurrentStatus == FILE_TYPE_LIST ? View.GONE : View.VISIBLE);
            mMode = 0;
            hideBottomOperationView();
            tv_delete_check.setVisibility(View.GONE);
            tv_delete_check.setTag(SELECT_ALL);
            tv_delete_check.setText("全选");
            ivMoreOpration.setVisibility(View.VISIBLE);
            ivBack.setImageResource(R.mipmap.blue_back_new);
        }
        mAdapter.setEditMode(mMode);
    }

    /**
     * Makes position the only selected row, e.g. 2 selects mData[2] and clears the rest; an index
     * outside the list, like −1, clears all.
     */
    private void releaseAllChecked(int position) {
        for (int i = 0; i < mData.size(); i++) {
            if (i == position) {
                mData.get(i).setSelected(true);
            } else {
                mData.get(i).setSelected(false);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same one-row offset as the long-press handler, to turn the list position into an mData
        // index.
        position = position - 1;
        // In normal mode a tap records a recent entry and opens the document; in edit mode it only
        // toggles that row's selection.
        if (mMode == 0) {
            // 添加最近记录
            RecentBean recentBean = new RecentBean();
            recentBean.setName(mData.get(position).getName());
            // getSize() must hold a decimal number, since Long.parseLong throws
            // NumberFormatException otherwise.
            recentBean.setSize(Long.parseLong(mData.get(position).getSize()));
            recentBean.setLastModify(System.currentTimeMillis());
            recentBean.setPath(mData.get(position).getPath());
            recentBean.setFileType("4");
            // A failed recent-record insert is only printed, and the document is still opened.
            try {
                RecentRecordManager.getInstance(this).insert(recentBean);
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogUtils.i(TAG, "doc url is:http://" + Utils.getCurrentUrl() + mData.get(position).getPath());
            mFileMasterUtils.openDocument(this, mData.get(position));
        } else {
            LogUtils.i(TAG, "onItemClick");
            mData.get(position).setSelected(!mData.get(position).isSelected());
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showBottomOperationView() {
        // The bar is created once and reused, but its listener is set again on every show.
        if (bottomActionPopup == null) {
            bottomActionPopup = new BottomActionPopup(this);
        }
        bottomActionPopup.setBottomClickListener(this);
        bottomActionPopup.show(getWindow().getDecorView());
    }

    private void hideBottomOperationView() {
        if (bottomActionPopup != null && bottomActionPopup.isShowing()) {
            bottomActionPopup.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes things in layers: the row popup, then edit mode, then a list view back to
        // the type grid, and only then the activity.
        if (mMoreoperationPop != null && mMoreoperationPop.isShowing()) {
            mMoreoperationPop.dismiss();
        } else if (mMode == 1) {
            switchEditMode(-1);
        } else if (mCurrentStatus == FILE_LIST || mCurrentStatus == FILE_TYPE_LIST) {
            switchShowContent(FILE_TYPE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void downloadFile(final int position) {
        // The listener's right-button callback downloads again through the two-argument overload
        // and returns the adapter rows to normal; the left button does nothing.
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

    @Override
    public void shareFile(int position) {
        mFileMasterUtils.shareFiles(mData.get(position), "分享到",
                new FilesMasterUtils.ShareFileButtonListener() {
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

    @Override
    public void moveFile(int position) {
        mFileMasterUtils.moveFilesTo(mData.get(position), new CopyFilesListener() {
            @Override
            public void copyError(String msg) {

            }

            @Override
            public void copySuccess() {
                refreshData();
                Toast.makeText(DocListTypeActivity.this, "移动成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void copyComplete() {

            }

            @Override
            public void copyFileExists(FileInfo fileInfo) {

            }
        });
    }

    @Override
    public void deleteFile(final int position) {
        DialogUtils.showDeleteFilesDialog(this, new DialogUtils.DeleteFilesOnclickListener() {
            @Override
            public void onClick() {
                mFileMasterUtils.deleteFiles(mData.get(position), new DeleteFileListener() {
                    @Override
                    public void deleteComplete() {
                        // On success the row is removed locally by its earlier position instead of
                        // reloading, so position must still point at the same entry.
                        mData.remove(position);
                        mAdapter.refreshToNormal();
                        Toast.makeText(DocListTypeActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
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
        // The popup is built once with the first row used; setFile points it at the current row
        // each time, and the listener is replaced on every show.
        if (mMoreoperationPop == null) {
            mMoreoperationPop = new ItemMoreOperationPop(this, mData.get(position), null);
        }
        mMoreoperationPop.setFile(mData.get(position));
        mMoreoperationPop.setItemMoreOperationListener(new ItemMoreOperationListener() {
            @Override
            public void openByThird(FileInfo fileInfo) {
                mFileMasterUtils.openByThrid(DocListTypeActivity.this, fileInfo);
            }

            @Override
            public void rename(FileInfo fileInfo) {
                mFileMasterUtils.renameFiles(fileInfo, new RenameFileListener() {
                    @Override
                    public void renameComplete() {

                    }

                    @Override
                    public void renameError(String msg) {


                    }

                    @Override
                    public void renameSuccess() {
                        // A rename changes names, and perhaps sort order, so the whole view is
                        // reloaded.
                        refreshData();
                        Toast.makeText(DocListTypeActivity.this, "重命名成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void detail(FileInfo fileInfo) {
                mFileMasterUtils.checkDetails(DocListTypeActivity.this, fileInfo);
            }

            @Override
            public void moveto(FileInfo fileInfo) {

            }

            @Override
            public void details(List<FileInfo> fileInfos) {

            }

            @Override
            public void copyTo(FileInfo fileInfo) {
                mFileMasterUtils.copyFilesTo(fileInfo, new CopyFilesListener() {
                    @Override
                    public void copyError(String msg) {
                        Toast.makeText(DocListTypeActivity.this, "复制失败,"+msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void copySuccess() {
                        Toast.makeText(DocListTypeActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                        refreshData();
                    }

                    @Override
                    public void copyComplete() {

                    }

                    @Override
                    public void copyFileExists(FileInfo fileInfo) {
                        Toast.makeText(DocListTypeActivity.this, "文件已经存在", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        mMoreoperationPop.show(getWindow().getDecorView());
    }

    /**
     * Builds a new list of the selected rows on every call, never null; FileTypeDetail entries are
     * added as FileInfo, so each one is a FileInfo.
     */
    public List<FileInfo> getSelectedFileList() {
        List<FileInfo> list = new ArrayList<>();
        for (FileTypeDetail file : mData) {
            if (file.isSelected()) {
                list.add(file);
            }
        }
        return list;
    }

    @Override
    public void bottomDownload() {
        // Each bottom action needs at least one selected row, else it shows "请至少选择一项" and does
        // nothing.
        if (getSelectedFileList() == null || getSelectedFileList().size() == 0) {
            Toast.makeText(this, "请至少选择一项", Toast.LENGTH_SHORT).show();
        } else {
            downloadSelectedFiles();
        }
    }

    @Override
    public void bottomCopyTo() {
        if (getSelectedFileList() == null || getSelectedFileList().size() == 0) {
            Toast.makeText(this, "请至少选择一项", Toast.LENGTH_SHORT).show();
        } else {
            copySelectedFiles();
        }
    }

    @Override
    public void bottomDelete() {
        if (getSelectedFileList() == null || getSelectedFileList().size() == 0) {
            Toast.makeText(this, "请至少选择一项", Toast.LENGTH_SHORT).show();
        } else {
            deleteSelectedFiles();
        }
    }

    @Override
    public void bottomMore() {
        // Open, share, details and rename use only the first selected row, get(0), so each needs a
        // non-empty selection; move uses the whole selection.
        PopupUtils.showBottomWindow(this, getSelectedFileList(), new OpMoreOperationPopup.BottomRightClickListener() {
            @Override
            public void openByThird() {
                mFileMasterUtils.openByThrid(DocListTypeActivity.this, getSelectedFileList().get(0));
                // Edit mode is left at once after opening or sharing, while move and rename leave
                // it through refreshData when they succeed.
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
                        Toast.makeText(DocListTypeActivity.this, "移动成功", Toast.LENGTH_SHORT).show();
                        refreshData();
                    }

                    @Override
                    public void copyComplete() {

                    }

                    @Override
                    public void copyFileExists(FileInfo fileInfo) {

                    }
                });
            }

            @Override
            public void detail() {
                mFileMasterUtils.checkDetails(DocListTypeActivity.this, getSelectedFileList().get(0));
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
                        Toast.makeText(DocListTypeActivity.this, "重命名成功", Toast.LENGTH_SHORT).show();
                        refreshData();
                    }
                });
            }
        });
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

    /**
     * 弹出对话框选择排序
     */
    private void sortByStatus() {
        // The dialog is shown before initView gets the current sorter; a new choice is stored in
        // mSortType and refreshData reloads the current view in that order.
        ChooseSortTypeDialog dialog = new ChooseSortTypeDialog(this);
        dialog.show();
        dialog.initView(mSortType, new ChooseSortTypeDialog.OnChooseFileSorterInterface() {
            @Override
            public void onChooseFileSorter(FileSorter fileSorter) {
                mSortType = fileSorter;
                refreshData();
            }
        });
    }
}
