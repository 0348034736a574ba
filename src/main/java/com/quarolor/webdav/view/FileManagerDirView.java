/*
 * Lists the directories and files of the connected device's remote storage through a FileExplorer,
 * and lets the user open, select, download, share, copy, move, delete and rename them. Navigation
 * is a stack of BrowserRecord entries: gotoSubPatg pushes, toUpperPath pops, and fillDataToList
 * lists the path on top, first from the folder cache when a device is connected and then live. A
 * start runs init(2 or 3), loadFiles, getRemoteFileList, initFileExplorer, then fillDataToList.
 * mFileList is the shared list read by the inner adapter, by selection (mSelected) and by the
 * per-row action bar; background steps leave its assignment to UI-thread steps.
 */
package com.quarolor.webdav.view;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.basedialog.UDiskTextViewDialog;
import com.quarolor.utils.bean.MediaFile;
import com.quarolor.utils.thumb.ThumbBackupManager;
import com.quarolor.utils.utils.BitmapUtil;
import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.FileUtil;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.MD5Utils;
import com.quarolor.utils.utils.PermissionManager;
import com.quarolor.webdav.EventBus.BaseEvent;
import com.quarolor.webdav.EventBus.EventType;
import com.quarolor.webdav.EventBus.HideAudioPlayerEventBus;
import com.quarolor.webdav.EventBus.HomeViewStateChangeEvent;
import com.quarolor.webdav.EventBus.LongClickEvent;
import com.quarolor.webdav.EventBus.TaskDownloadProgressEvent;
import com.quarolor.webdav.EventBus.ToBindDeviceActivityEvent;
import com.quarolor.webdav.EventBus.ToConnectDeviceEvent;
import com.quarolor.webdav.R;
import com.quarolor.webdav.cachefolders.CacheFoldersManager;
import com.quarolor.webdav.callback.HandleFileCompleteListener;
import com.quarolor.webdav.callback.ImageCallBackListener;
import com.quarolor.webdav.callback.ItemMoreOperationListener;
import com.quarolor.webdav.dialog.ItemMoreOperationPop;
import com.quarolor.webdav.iinterface.CopyFilesListener;
import com.quarolor.webdav.iinterface.DeleteFileListener;
import com.quarolor.webdav.iinterface.RenameFileListener;
import com.quarolor.webdav.library.FileBrowserFactory;
import com.quarolor.webdav.library.FileCategory;
import com.quarolor.webdav.library.FileExplorer;
import com.quarolor.webdav.library.FileInfo;
import com.quarolor.webdav.library.exception.AccessViolationException;
import com.quarolor.webdav.library.exception.ConstructorException;
import com.quarolor.webdav.library.exception.DirectoryAlreadyExistsException;
import com.quarolor.webdav.library.exception.IllegalDirectoryPathException;
import com.quarolor.webdav.library.exception.PathNotFoundException;
import com.quarolor.webdav.library.imp.jackrabbit.JackrabbitPath;
import com.quarolor.webdav.library.sort.FileSorter;
import com.quarolor.webdav.library.util.PathUtil;
import com.quarolor.webdav.recentrecord.RecentBean;
import com.quarolor.webdav.recentrecord.RecentRecordManager;
import com.quarolor.webdav.utils.FilesMasterUtils;
import com.quarolor.webdav.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.videolan.vlc.gui.video.VideoPlayerActivity;

public class FileManagerDirView extends FrameLayout implements View.OnClickListener, IFileExplorer {
    /**
     * Values of mCurrentPositionStatus: whether the action bar under row mShowBottomPosition is
     * open (SHOW_BOTTOM) or closed (HIDE_BOTTOM). showOrHideBottom flips between them and
     * setBottomStatusByPosition reads them while binding each row.
     */
    public final static int HIDE_BOTTOM = 0;
    public final static int SHOW_BOTTOM = 1;
    /**
     * State codes given to updataFileRecycleView, which picks from them the one view to show:
     * error, list or empty, disconnected, or loading. ALL_NORMAL also sorts mFileList. Only
     * SOCKET_ERROR, SOCKET_RIGHT_GET_DATA_ERROR and ALL_NORMAL reach loadFinish, so only they end
     * the pull-to-refresh gesture.
     */
    private static final int SOCKET_ERROR = 0X00;//获取数据失败
    private static final int SOCKET_RIGHT_GET_DATA_ERROR = 0X01;
    private static final int ALL_NORMAL = 0X02;
    private static final int DISCONNECTED = 0X03;
    private static final int LOADING_FILE = 0X04;
    private static final String TAG = FileManagerDirView.class.getSimpleName();
    private Task mTask;
    /**
     * Display density, read once in initView. updatePicIcons multiplies it by 40 to size image
     * thumbnails; for example, density 3 gives a 120 x 120 pixel request.
     */
    private float density;
    /**
     * Browsing mode set by init. Mode 2 is normal browsing: row action bar, long-press edit mode
     * and HomeViewStateChangeEvent posts. Mode 3 is folder picking: non-folders are filtered out
     * or hidden and row actions are hidden. Before init it is 0, which matches neither mode.
     */
    private int curFileType;

    private MyFileAdaper mAdapter;
    private TextView connectDeviceTxt;
    private int mState = EditState.STATE_NORMAL;
    /**
     * Items chosen in edit mode, stored as each FileInfo's hashCode rather than its row, so
     * re-sorting mFileList does not move a selection to another row. getSelectedFiles maps the
     * codes back to items in the current list.
     */
    private HashSet<Integer> mSelected = new HashSet<Integer>();
    /**
     * Row whose action bar showOrHideBottom last toggled, or -1 for none. It is reset to -1 on
     * every finished load and every mode switch, because afterwards a row index may point to a
     * different item.
     */
    public int mShowBottomPosition = -1;
    private View dataEmptyView;
    private View dataLoadErrorView;
    private View dataLoadingView;
    private View disConnectView;
    public int mCurrentPositionStatus = HIDE_BOTTOM;
    /**
     * Path of the directory toUpperPath just left, or empty. refreshFileListView compares it with
     * row paths when it restores the scroll after going up, and clears it once it matches.
     */
    private String lastBrowseFolderName = "";
    /**
     * Row to scroll to after going up, taken from the popped record's mSelection; -1 means nothing
     * is saved. refreshFileListView applies it in a posted Runnable.
     */
    private int mSelectPosition = -1;
    /**
     * 判断是否进入文件管理了，若是，则每次显示都是根目录
     */
    private boolean isInitRootDir = false;
    private PullToRefreshListView mList;
    private View view_no_device;
    private FileExplorer fileExplorer;
    private String mRootPath;
    /**
     * Whether the displayed directory is the explorer's root, recomputed by isRootPath each time a
     * listing is shown. At the root, folders are drawn as storage volumes with capacity text, and
     * a long press does not enter edit mode.
     */
    private boolean mIsRoot;
    private Context mContext;
    private List<FileInfo> mFileList;
    private FilesMasterUtils mFileMasterUtils;
    /**
     * Comparator source applied to mFileList each time updataFileRecycleView shows a listing, and
     * by sortByStatus when the user picks a new order.
     */
    private FileSorter mSortType = FileSorter.FILE_DATE_DESCENDING;
    private LayoutInflater mInflater;
    private OnOperatiItemLongClickListener onOperatiItemLongClickListener;
    private int type = 2;
    /**
     * Navigation stack. Index 0 is the root record pushed by loadFiles, and the last record is the
     * directory being shown.
     */
    private BrowserStack mUdiskStackTrace = new BrowserStack();
    /**
     * First visible row as last reported by the list's scroll listener. refreshFileListView
     * scrolls back to it after a reload when it is above 1. gotoSubPatg sets it to 0 because a
     * newly entered folder opens at the top.
     */
    private int mFirstVisibleItemPosition = 0;
    private ChangeIsRootListener changeIsRootListener;

    public FileManagerDirView(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public FileManagerDirView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public FileManagerDirView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private TaskDownloadProgressEvent mTaskProgressEvent;

    /**
     * Cancellation source for the current fillDataToList chain. Each call replaces it and passes
     * its token to the chain's first step. gotoSubPatg and the toUpperPath methods cancel it
     * before navigating, and the last step of the chain skips display when its incoming task is
     * cancelled.
     */
    CancellationTokenSource cts = new CancellationTokenSource();

    /**
     * Inflates view_file_manager, keeps references to the list, the four overlay views (loading,
     * error, empty, disconnected) and the no-device view, and adds the layout to this FrameLayout.
     * Every other method touches these references, so this must run first; all three constructors
     * call it.
     */
    private void initView() {

        density = getResources().getDisplayMetrics().density;


        mInflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.view_file_manager, null);

        //數據加載中
        dataLoadingView = view.findViewById(R.id.dataLoadings);
        //數據加載错誤
        dataLoadErrorView = view.findViewById(R.id.dataLoadError);
        //數據空
        dataEmptyView = view.findViewById(R.id.dataEmpty);
        dataEmptyView.setOnClickListener(this);
        //设备断开连接
        disConnectView = view.findViewById(R.id.disConnectView);
        mList = (PullToRefreshListView) view.findViewById(R.id.list);
        connectDeviceTxt = (TextView) view.findViewById(R.id.connectDeviceTxt);
        connectDeviceTxt.setOnClickListener(this);
        // Only a downward pull from the top of the list triggers a refresh.
        mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        view_no_device = view.findViewById(R.id.view_no_device);


        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                // A pull reloads the directory on top of the stack. Passing false keeps the list
                // visible instead of switching to the loading overlay.
                fillDataToList(false);
            }
        });
        mList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("hide", "mlist click  ");
                EventBus.getDefault().post(new HideAudioPlayerEventBus());
            }
        });
        addView(view);

        dataLoadErrorView.setOnClickListener(this);
        view_no_device.setOnClickListener(this);
        disConnectView.setOnClickListener(this);

        mList.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleitem, int visibleItemCount, int totalItemCount) {
                // Tracks the top row on every scroll so that refreshFileListView can return to it
                // after the adapter reloads.
                mFirstVisibleItemPosition = firstVisibleitem;
                LogUtils.i("selection", "firstVisibleitem :" + firstVisibleitem);

            }
        });
    }


    /**
     * <ul>
     * <li>SOCKET_ERROR是连注销不了</li>
     * <li>SOCKET_RIGHT_GET_DATA_ERROR是能注销，获取不了数据</li>
     * <li>ALL_NORMAL是两个都正常</li>
     * <li>DISCONNECTED是断开连接</li>
     * <li>LOADING_FILE是正在获取文件列表</li>
     * </ul>
     *
     * @param fileType :0 没有连接设备 1 断开连接（显示重连按钮） 2 正常连接，显示正常数据界面
     */
    public void init(int fileType) {
        switch (fileType) {
            case 0:
                view_no_device.setVisibility(View.VISIBLE);
                dataEmptyView.setVisibility(View.GONE);
                dataLoadingView.setVisibility(View.GONE);
                dataLoadErrorView.setVisibility(View.GONE);
                disConnectView.setVisibility(View.GONE);
                mList.setVisibility(View.GONE);
                break;
            case 1:
                disConnectView.setVisibility(View.VISIBLE);
                view_no_device.setVisibility(View.GONE);
                dataLoadingView.setVisibility(View.GONE);
                dataEmptyView.setVisibility(View.GONE);
                dataLoadErrorView.setVisibility(View.GONE);
                mList.setVisibility(View.GONE);
                break;
            // Mode 3 runs the same setup as mode 2; the two differ later, in fillDataToList,
            // getView and refreshFileListView. A new adapter is created each time, so the
            // thumbnail memory cache also starts empty, and loadFiles rebuilds the whole stack
            // from the root.
            case 3:
            case 2:
                disConnectView.setVisibility(View.GONE);
                view_no_device.setVisibility(View.GONE);
                dataLoadingView.setVisibility(View.GONE);
                dataEmptyView.setVisibility(View.GONE);
                dataLoadErrorView.setVisibility(View.GONE);
                mList.setVisibility(View.VISIBLE);
                // Makes a listing of the root call cd(".") instead of cd("/"). The toUpperPath
                // methods clear it again.
                isInitRootDir = true;
                curFileType = fileType;
                mAdapter = new MyFileAdaper();
                mList.setAdapter(mAdapter);
                loadFiles();
                break;
            // Other values change nothing. mAdapter is created only here, so the methods that use
            // it (sortByStatus, selectAll, loadHomeFiles, notifyDataSetChanged) need init(2) or
            // init(3) to have run first.
            default:

                break;
        }
    }

    /**
     * Restarts browsing from the root. It clears the stack, drops the explorer so that
     * initFileExplorer builds a new one from the current server URL, pushes "/" with row 0, and
     * starts getRemoteFileList.
     */
    public void loadFiles() {
        view_no_device.setVisibility(View.GONE);
        dataLoadingView.setVisibility(View.VISIBLE);
        dataEmptyView.setVisibility(View.GONE);
        dataLoadErrorView.setVisibility(View.GONE);
        mUdiskStackTrace.clearAllBrowserRecord();
        fileExplorer = null;
        // The stack was just cleared, so this returns null and the root branch below is taken on
        // every call.
        String path = mUdiskStackTrace.getLastBrowserRecordPath();
        System.out.println("test123 path" + path);
        LogUtils.i(TAG, "load files " + path + "curFileType :" + curFileType);
        if (null == path) {
            path = "/";
            mUdiskStackTrace.addBrowserRecord(path, 0);
        }
        // mRootPath is the fallback root that getRelativePath uses when the stack is empty.
        mRootPath = path;
        getRemoteFileList();
    }

    /**
     * Shows a list supplied by the caller as it is: no sort, no overlay change and no stack
     * change. The assignment keeps the caller's list object, so later in-place sorts and removals
     * act on that object.
     */
    public <T extends FileInfo> void loadHomeFiles(List<T> list) {
        mFileList = (List<FileInfo>) list;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Creates a folder in the explorer's current directory and then opens it, in five steps that
     * alternate threads: show the progress dialog (UI), mkdir (background), dismiss the dialog and
     * show a toast (UI), list the directory again (background), and enter the folder whose name
     * equals path (UI).
     */
    public void createFloder(final String path) {
        final ProgressDialog dialog = ProgressDialog.show(mContext, "", mContext.getResources().getString(R.string.createing_file));
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dialog.show();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR)
                .continueWith(new Continuation<Void, Boolean>() {
                    @Override
                    public Boolean then(Task<Void> task) throws Exception {

                        String str;
                        // An empty name falls back to the string resource add_file.
                        if ("".equals(path)) {
                            str = mContext.getResources().getString(R.string.add_file);
                        } else {
                            str = "" + path;
                        }
                        // A missing explorer counts as a failure and produces the
                        // create_file_error toast.
                        return (null != fileExplorer) && fileExplorer.mkdir(str);
                    }
                }, Task.BACKGROUND_EXECUTOR)
                .continueWith(new Continuation<Boolean, Void>() {
                    @Override
                    public Void then(Task<Boolean> task) throws Exception {
                        dialog.dismiss();
                        // A faulted mkdir shows a message only for
                        // DirectoryAlreadyExistsException; any other error just closes the dialog.
                        // Either way the chain goes on to the re-list step.
                        if (task.isFaulted()) {
                            if (task.getError() instanceof DirectoryAlreadyExistsException) {
                                Toast.makeText(mContext, getResources().getString(R.string.There_is_already), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (task.getResult()) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.create_file_success), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.create_file_error), Toast.LENGTH_SHORT).show();
                            }
                        }

                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR)
                .continueWith(new Continuation<Void, Object>() {
                    @Override
                    public Object then(Task<Void> task) throws Exception {
                        // The listing is read again on a background thread before the new folder is
                        // looked up in it.
                        return initFilelist();
                    }
                }, Task.BACKGROUND_EXECUTOR)
                .continueWith(new Continuation<Object, Object>() {
                    @Override
                    public Object then(Task<Object> task) throws Exception {
                        // Only the first entry whose name equals path is entered. With no match,
                        // the user stays in the current directory.
                        for (FileInfo f : (List<FileInfo>) task.getResult()) {
                            if (TextUtils.equals(f.getName(), path)) {
                                gotoSubPatg(f);
                                break;
                            }
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * A null order is ignored. Otherwise the list is sorted in place and the order is kept for
     * later loads. Selections survive the sort because mSelected holds hash codes, not rows.
     */
    public void sortByStatus(FileSorter sortType) {
        if (null != sortType) {
            mSortType = sortType;
            Collections.sort(mFileList, mSortType.getSorter());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes every selected item through FilesMasterUtils. When the delete completes, the current
     * directory is reloaded without the loading overlay; deleteError does nothing.
     */
    public void deleteCheckedItems(HandleFileCompleteListener handleFileCompleteListener) {

        List<FileInfo> list = getSelectedFiles();
        if (null != list && list.size() != 0) {
            mFileMasterUtils.deleteFiles(mContext, list, new DeleteFileListener() {
                @Override
                public void deleteComplete() {
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                    fillDataToList(false);
                }

                @Override
                public void deleteError(String error) {

                }
            });
        } else {
            Toast.makeText(mContext, "请选择要删除的文件", Toast.LENGTH_SHORT).show();
        }
    }

    public void downloadCheckItems() {
        List<FileInfo> list = getSelectedFiles();
        if (null != list && list.size() != 0) {
            mFileMasterUtils.downloadFileList(getSelectedFiles(), null);
        } else {
            Toast.makeText(mContext, "请选择要下载的文件", Toast.LENGTH_SHORT).show();
        }
    }

    public void copyFileListTo(HandleFileCompleteListener handleFileCompleteListener) {
        List<FileInfo> list = getSelectedFiles();
        if (null != list && list.size() != 0) {
            mFileMasterUtils.copyFilesTo(getSelectedFiles(), new CopyFilesListener() {
                @Override
                public void copyError(String error) {
                    LogUtils.i(TAG, "复制错误" + error);
                }

                @Override
                public void copySuccess() {
                    LogUtils.i(TAG, "复制成功");
                }

                @Override
                public void copyComplete() {
                    LogUtils.i(TAG, "复制完成");
                }

                @Override
                public void copyFileExists(FileInfo fileInfo) {
                    LogUtils.i(TAG, "复制文件已经存在");
                }
            });
        } else {
            Toast.makeText(mContext, "请选择要复制的文件", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Acts only when exactly one item is selected. With none or with several, nothing happens.
     */
    public void openByThird() {
        List<FileInfo> list = getSelectedFiles();
        if (list.size() == 1) {
            mFileMasterUtils.openByThrid(mContext, list.get(0));
        }
    }

    public void shareSingle() {
        List<FileInfo> list = getSelectedFiles();
        // Only the first selected item is shared, and only if it is a file.
        if (null != list && list.size() > 0) {
            if (!list.get(0).isDir()) {
                mFileMasterUtils.shareFiles(list.get(0), "分享到");

            }
        }
    }

    /**
     * Moves the current selection without first checking whether it is empty. On success the
     * directory is reloaded without the overlay; copyFileExists and copyComplete do nothing.
     */
    public void moveCheckedFiles() {

        mFileMasterUtils.moveFilesTo(getSelectedFiles(), new CopyFilesListener() {
            @Override
            public void copyError(String error) {
                Toast.makeText(mContext, "移动失败" + error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void copySuccess() {
                fillDataToList(false);
                Toast.makeText(mContext, "移动成功", Toast.LENGTH_SHORT).show();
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
     * Needs at least one selected item; on an empty selection, get(0) throws
     * IndexOutOfBoundsException.
     */
    public void checkedDetails() {
        mFileMasterUtils.checkDetails(mContext, getSelectedFiles().get(0));
    }

    /**
     * Renames the first selected item, with the same at-least-one precondition. A successful
     * rename reloads the directory, and an error is shown as a toast.
     */
    public void checkedRename() {
        mFileMasterUtils.renameFiles(getSelectedFiles().get(0), new RenameFileListener() {
            @Override
            public void renameComplete() {
            }

            @Override
            public void renameError(String error) {
                Toast.makeText(mContext, "重命名失败," + error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void renameSuccess() {
                Toast.makeText(mContext, "重命名成功", Toast.LENGTH_SHORT).show();
                fillDataToList(false);
            }
        });
    }

    public void setOnOperationItemLongClickListener(OnOperatiItemLongClickListener onOperatiItemLongClickListener) {
        this.onOperatiItemLongClickListener = onOperatiItemLongClickListener;
    }

    /**
     * Closes any open action bar and runs refreshFileListView, which also restores the scroll and,
     * in mode 2, posts HomeViewStateChangeEvent. It leaves mSelected unchanged.
     */
    @Override
    public void switchMode(int mode) {
        mShowBottomPosition = -1;
        mState = mode;
        refreshFileListView();
    }

    /**
     * Used by the row long press. It only notifies the adapter, and it clears the selection when
     * returning to STATE_NORMAL, so the next edit session starts with nothing selected.
     */
    public void onLongClickSwitchMode(int mode) {
        mShowBottomPosition = -1;
        mState = mode;
        notifyDataSetChanged();
        if (EditState.STATE_NORMAL == mode) {
            if (mSelected != null) {
                mSelected.clear();
            }

        }
    }

    public int getMode() {
        return mState;
    }

    public boolean ismIsRoot() {
        return mIsRoot;
    }

    @Override
    public void selectAll() {
        // Adds the hash code of every current item. With a null or empty list nothing is added,
        // but the rows are still redrawn.
        if (mFileList != null && mFileList.size() > 0) {
            for (int i = 0; i < mFileList.size(); i++) {
                mSelected.add(mFileList.get(i).hashCode());
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void unselectAll() {
        mSelected.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public List<FileInfo> getSelectedFiles() {

        // The result follows the current order of mFileList, not the order in which items were
        // picked. Codes with no matching item, such as ones kept from another directory, are
        // skipped. mFileList must be non-null.
        List<FileInfo> list = new ArrayList<FileInfo>();
        for (FileInfo f : mFileList) {
            if (mSelected.contains(f.hashCode())) {
                list.add(f);
            }
        }
        return list;
    }

    @Override
    public void reloadItems() {
    }

    @Override
    public int getSelectCount() {
        // Counts the stored codes, which can include codes that have no item in the current list.
        return mSelected.size();
    }

    /**
     * 根据路径层级向上跳转
     *
     * @param step
     */
    public void toUpperPathByStep(int step) {
        // The index is counted from the top of the stack. Example: for the stack "/", "/a", "/a/b"
        // (size 3), step 1 gives index 1, so "/a/b" is popped and "/a" is shown. Step 2 gives
        // index 0, the root. Step 0 keeps all three records and reloads the current folder.
        if (cts != null) {
            cts.cancel();
            LogUtils.i("task", "cts is cancle :" + cts.isCancellationRequested());
        }
        isInitRootDir = false;
        toUpperPath(mUdiskStackTrace.size() - step - 1);
    }

    public void toUpperPath(int index) {
        isInitRootDir = false;
        // Indexes outside 0 to size-1 are ignored. Records above index are popped, so br ends as
        // the record just above index. Its mSelection holds the first visible row that the index's
        // listing had when the user left it (see gotoSubPatg).
        if (index >= 0 && index < mUdiskStackTrace.size()) {

            BrowserRecord br = null;
            while (mUdiskStackTrace.size() - 1 > index) {
                br = removeLastBrowserRecord();
            }

            fillDataToList(true);
            // The scroll is applied right after the reload starts, before the new listing arrives.
            if (br != null) {
                mList.getRefreshableView().setSelection(br.mSelection);
            }
        }
    }


    /**
     * Goes up one level. The root record is never popped, because the stack size must exceed 1.
     * The popped path and its saved row are kept in lastBrowseFolderName and mSelectPosition for
     * refreshFileListView, which restores them once the parent listing is shown.
     */
    public void toUpperPath() {
        if (cts != null) {
            cts.cancel();
            LogUtils.i("task", "cts is cancle :" + cts.isCancellationRequested());
        }
        isInitRootDir = false;
        if (mUdiskStackTrace.size() > 1) {
            BrowserRecord removeBrowse = removeLastBrowserRecord();
            LogUtils.i(TAG, "remove browser path:" + removeBrowse.mPath + "　selection :" + removeBrowse.mSelection);
            lastBrowseFolderName = "";
            if (removeBrowse.mPath != null) {
                lastBrowseFolderName = removeBrowse.mPath;
            }
            mSelectPosition = removeBrowse.mSelection;
            LogUtils.i(TAG, "path: " + lastBrowseFolderName + " selection :" + removeBrowse.mSelection);
            fillDataToList(true);
        }
    }

    /**
     * 都是相对于根目录的相对路径
     *
     * @param path
     * @return
     */
    public String getRelativePath(String path) {
        // Strips the root path from the front of path. The root is the first stack record, or
        // mRootPath when the stack is empty, with its trailing slash removed. Example: root
        // "/share/" and path "/share/docs/a.txt" give "/docs/a.txt". With root "/", the root
        // becomes empty and path comes back unchanged. replaceFirst treats root as a regular
        // expression and replaces its first match anywhere in path.
        List<BrowserRecord> record = getBrowserRecords();
        String root = mRootPath;
        System.out.println("rrr 11:" + root);
        if (!record.isEmpty()) {
            root = record.get(0).mPath;
        }
        if (null != root && root.length() > 0) {
            if (root.charAt(root.length() - 1) == '/') {
                root = root.substring(0, root.length() - 1);
            }
            path = path.replaceFirst(root, "");
        }
        return path;
    }

    /**
     * Returns the stack's own list, not a copy, so a caller that changes it changes the navigation
     * state.
     */
    public List<BrowserRecord> getBrowserRecords() {
        return mUdiskStackTrace.getTrace();
    }

    /**
     * Shows the loading overlay on the UI thread and builds the explorer on a background thread.
     * Back on the UI thread, it either lists the top directory through fillDataToList(true), or
     * shows the error overlay and drops the explorer so the next attempt rebuilds it. The
     * try/catch only covers building the chain; failures inside a step arrive as faulted tasks.
     */
    private void getRemoteFileList() {
        try {
            Task.call(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    LogUtils.i(TAG, "get remote file list ");
                    updataFileRecycleView(null, LOADING_FILE);
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR)
                    .continueWith(new Continuation<Void, Boolean>() {
                        @Override
                        public Boolean then(Task<Void> task) throws Exception {
                            initFileExplorer();
                            return null != fileExplorer;
                        }
                    }, Task.BACKGROUND_EXECUTOR)
                    .continueWith(new Continuation<Boolean, Void>() {
                        @Override
                        public Void then(Task<Boolean> task) throws Exception {
                            // A fault here means the background step threw. fileExplorer is reset
                            // so that initFileExplorer tries again next time.
                            if (task.isFaulted()) {
                                LogUtils.i(TAG, "taks is fault ");
                                updataFileRecycleView(null, SOCKET_ERROR);
                                fileExplorer = null;
                            } else {

                                // initFileExplorer logs and swallows the factory's exceptions, so
                                // the previous step yields false when fileExplorer stayed null.
                                if (task.isCompleted() && task.getResult()) {
                                    LogUtils.i(TAG, "taks is complete and get result  ");
                                    fillDataToList(true);
                                } else {
                                    LogUtils.i(TAG, "taks else  ");
                                    updataFileRecycleView(null, SOCKET_ERROR);
                                    fileExplorer = null;
                                }
                            }
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
        } catch (Exception e) {
            Log.e(TAG, "抛出异常了" + e.getMessage());
            LogUtils.i(TAG, "get remote file list " + e.getMessage());

            updataFileRecycleView(null, SOCKET_ERROR);
        }
    }


    /**
     * Lazily creates the FilesMasterUtils helper and the explorer. Both are reused while they are
     * non-null, so a new server URL takes effect only after loadFiles sets fileExplorer to null.
     * The factory's exceptions are logged and swallowed, leaving fileExplorer null for the caller
     * to check. It is called from getRemoteFileList's background step and from the first step of
     * fillDataToList.
     */
    private void initFileExplorer() {
        if (null == mFileMasterUtils) {
            mFileMasterUtils = new FilesMasterUtils(mContext);
        }
        if (null == fileExplorer) {
            LogUtils.i(TAG, "init file explorer is null");
            try {
                fileExplorer = FileBrowserFactory.createJackrabbitFileExplorer(getJackRabbitPath(), mContext);

            } catch (PathNotFoundException e) {
                Log.e("TAG", "PathNotFoundException");
                e.printStackTrace();
            } catch (IllegalDirectoryPathException e) {
                Log.e("TAG", "IllegalDirectoryPathException");
                e.printStackTrace();
            } catch (ConstructorException e) {
                Log.e("TAG", "ConstructorException");
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the helper with a new one; the explorer is left as it is.
     */
    public void refreshFileMasterUtils() {
        mFileMasterUtils = new FilesMasterUtils(mContext);
    }

    /**
     * Builds the explorer's start location from the current server host (Utils.getCurrentUrl) and
     * the path returned by PathUtil.appendPath(true, "/"), with two empty strings for the
     * remaining arguments.
     */
    @NonNull
    private JackrabbitPath getJackRabbitPath() {
        String domin = Utils.getCurrentUrl();
        String path = PathUtil.appendPath(true, "/");
        LogUtils.i(TAG, "domian :" + domin);

        return new JackrabbitPath(domin, path, "", "");
    }

    /**
     * Lists the directory on top of the stack in five chained steps: build the explorer; read the
     * cached listing for curPath (background); show it if there is one (UI); cd, ls, filter and
     * cache the live listing (background); show the live result (UI). curPath is captured once,
     * but later steps compare against the stack's current top, so a listing that finishes after
     * the user has moved on is not shown.
     */
    public void fillDataToList(boolean showLoadingView) {

        final String curPath = mUdiskStackTrace.getLastBrowserRecordPath();
        LogUtils.i(TAG, "cur path :1111" + curPath);
        if (showLoadingView) {
            updataFileRecycleView(null, LOADING_FILE);
        }
        // A new source for each call. The previous one is only replaced here; the navigation
        // methods cancel it before they call this method.
        cts = new CancellationTokenSource();

        mTask = Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                LogUtils.i(TAG, "init file explorer ");
                initFileExplorer();
                return null;
            }
        }, cts.getToken())
                .continueWith(new Continuation<Void, List<FileInfo>>() {
                    @Override
                    public List<FileInfo> then(Task<Void> task) throws Exception {

                        List<FileInfo> result = null;
                        LogUtils.i(TAG, "get local cache " + curPath + "  " + getLastBrowserRecordPath() + "  ");
                        // The cached listing is read on a background thread; the next step shows
                        // it. With no connected device the result is null and nothing is shown
                        // from cache.
                        if (GlobalApplication.mCurrentConnectDevice != null) {
                            CacheFoldersManager.getInstance(GlobalApplication.mCurrentConnectDevice.getSerial());
                            result = CacheFoldersManager.getMultiFoldersFile(curPath);
                        }
                        return result;
                    }
                }, Task.BACKGROUND_EXECUTOR)
                .continueWith(new Continuation<List<FileInfo>, Void>() {
                    @Override
                    public Void then(Task<List<FileInfo>> task) throws Exception {
                        LogUtils.i(TAG, "show local cache " + curPath + "  " + getLastBrowserRecordPath() + "  ");
                        if (task.getResult() != null && task.isCompleted()) {
                            Log.e(TAG, "正常显示 local 1111" + curPath + "  " + getLastBrowserRecordPath() + "  size :" + task.getResult().size());
                            mIsRoot = isRootPath(mUdiskStackTrace.getLastBrowserRecordPath());
                            mFileList = task.getResult();
                            updataFileRecycleView(task.getResult(), ALL_NORMAL);
                            if (changeIsRootListener != null) {
                                changeIsRootListener.changeIsRoot(mIsRoot);
                            }
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR)
                .continueWith(new Continuation<Void, List<FileInfo>>() {
                    @Override
                    public List<FileInfo> then(Task<Void> task) {
                        try {
                            LogUtils.i(TAG, "get and display view  " + isInitRootDir);

                            // On a listing of the root while isInitRootDir is set, cd(".") keeps
                            // the explorer in the directory it was created in. Otherwise the root
                            // is entered with cd("/").
                            if (curPath.equalsIgnoreCase("/")) {
                                LogUtils.i(TAG, "equals ");
                                if (isInitRootDir) {
                                    fileExplorer.cd(".");
                                } else {
                                    fileExplorer.cd("/");
                                }

                            } else {
                                LogUtils.i(TAG, "un equals ");
                                LogUtils.i(TAG, "cur path :" + curPath);
                                fileExplorer.cd(curPath);
                            }

                            // The listing is kept only if the explorer ended up in the directory
                            // on top of the stack. The check repeats after the filters because the
                            // stack can change while they run. The list shown (mFileList) changes
                            // on the UI thread only, in the next step.
                            List<FileInfo> list = mFileList;
                            if (mUdiskStackTrace.getLastBrowserRecordPath().equalsIgnoreCase(fileExplorer.getmCurrentDir().getRemotePath())) {
                                Log.e(TAG, "要获取列表了" + mUdiskStackTrace.getLastBrowserRecordPath() + "   " + fileExplorer.getmCurrentDir().getRemotePath());
                                // Dot-files are always dropped. In folder-picking mode (3), files
                                // are dropped too, so the listing cached for this path holds only
                                // what is shown.
                                list = initFilelist();
                                //去掉以点开头的文件
                                list = Utils.removeFileStartWithPoint(list);
                                if (curFileType == 3) {
                                    list = Utils.removeNotDirFiles(list);
                                }
                                if (mUdiskStackTrace.getLastBrowserRecordPath().equalsIgnoreCase(fileExplorer.getmCurrentDir().getRemotePath())) {
                                    if (GlobalApplication.mCurrentConnectDevice != null && fileExplorer.getmCurrentDir() != null) {
                                        LogUtils.i(TAG, " " + fileExplorer.getmCurrentDir().getRemotePath() + ("  file size :" + String.valueOf(list) == null ? 0 : list.size()));
                                        CacheFoldersManager.getInstance(GlobalApplication.mCurrentConnectDevice.getSerial());
                                        CacheFoldersManager.saveSingleFolders(fileExplorer.getmCurrentDir().getRemotePath(), list);
                                    }
                                }
                            }
                            Log.e(TAG, "要进入排序了" + mUdiskStackTrace.getLastBrowserRecordPath() + "  " + fileExplorer.getmCurrentDir().getRemotePath());

                            return list;
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.i(TAG, "抛出异常了111111" + e.getMessage());
                            // Rethrowing makes the task faulted, so the last step shows the
                            // load-error overlay and keeps the previous mFileList.
                            throw new RuntimeException(e);
                        }
                    }
                }, Task.BACKGROUND_EXECUTOR)
                .continueWith(new Continuation<List<FileInfo>, Void>() {
                    @Override
                    public Void then(Task<List<FileInfo>> task) {
                        LogUtils.i(TAG, "compare :" + fileExplorer.getmCurrentDir().getRemotePath() + "  other :" + getLastBrowserRecordPath());
                        LogUtils.i("task", "iscancele " + task.isCancelled() + "    " + task.toString());
                        // Display is skipped when this step was cancelled, or when the explorer's
                        // directory no longer matches the stack top because the user navigated
                        // during the load. The newer load then draws the list.
                        if ((!task.isCancelled()) && fileExplorer.getmCurrentDir() != null && fileExplorer.getmCurrentDir().getRemotePath().equalsIgnoreCase(getLastBrowserRecordPath())) {
                            if (task.isCompleted() && !task.isFaulted()) {
                                Log.e(TAG, "正常显示");
                                mIsRoot = isRootPath(mUdiskStackTrace.getLastBrowserRecordPath());
                                // A null result keeps the previous mFileList, which
                                // updataFileRecycleView then re-sorts and shows.
                                if (task.getResult() != null) {
                                    mFileList = task.getResult();
                                }
                                updataFileRecycleView(task.getResult(), ALL_NORMAL);
                                if (changeIsRootListener != null) {
                                    changeIsRootListener.changeIsRoot(mIsRoot);
                                }
                            } else {
                                Log.e(TAG, "非正常显示");

                                mIsRoot = isRootPath(mUdiskStackTrace.getLastBrowserRecordPath());
                                // Error path: the old list stays in mFileList and the error
                                // overlay covers it. changeIsRootListener is not called on this
                                // path.
                                updataFileRecycleView(mFileList, SOCKET_RIGHT_GET_DATA_ERROR);
                            }
                        }
                        return null;

                    }
                }, Task.UI_THREAD_EXECUTOR);

    }


    /**
     * The new listing while the explorer is in the directory on top of the stack; otherwise, and
     * on any error, the previous list. It runs on a background thread, so it leaves mFileList,
     * which the adapter reads, to the UI thread.
     */
    private List<FileInfo> initFilelist() {
        List<FileInfo> fileList = new ArrayList<FileInfo>();
        try {
            fileList = fileExplorer.ls();
            // The stack path always ends with a separator, because getLastBrowserRecordPath adds
            // one, and the comparison ignores case. The explorer's remote path matches only when
            // it has that same form.
            if (mUdiskStackTrace.getLastBrowserRecordPath().equalsIgnoreCase(fileExplorer.getmCurrentDir().getRemotePath())) {
                return fileList;
            }
        } catch (AccessViolationException e) {
            e.printStackTrace();
            LogUtils.i(TAG, "init file list :" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i(TAG, "init file list exception :" + e.getMessage());
        }
        return mFileList;
    }

    /**
     * Dispatches clicks on the overlay views. Both connect buttons post ToConnectDeviceEvent, the
     * no-device view posts ToBindDeviceActivityEvent, and a tap on the empty view does nothing.
     * The load-error retry runs init(2), so it restarts from the root in normal mode even if the
     * view was in mode 3.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.connectDeviceTxt) {
            EventBus.getDefault().post(new ToConnectDeviceEvent());
        } else if (v.getId() == R.id.dataLoadError) {
            //重新初始化并加载
            init(2);
        } else if (v.getId() == R.id.view_no_device) {
            EventBus.getDefault().post(new ToBindDeviceActivityEvent());
        } else if (v.getId() == R.id.disConnectView) {
            EventBus.getDefault().post(new ToConnectDeviceEvent());
        } else if (v.getId() == R.id.dataEmpty) {

        }

    }

    /**
     * @param list
     * @param type：0:SOCKET_ERROR,1:获取数据失败，重新加载,2:ALL_NORMAL,3:DISCONNECTED,4 :LOADING_FILE
     */
    private void updataFileRecycleView(List<FileInfo> list, int type) {
        // Hides the four overlays and the list, then shows the view that matches type. Emptiness
        // is judged from mFileList, not from the list argument, so callers assign mFileList first.
        // Example: ALL_NORMAL with an empty mFileList shows the empty view; with 30 items it shows
        // the list sorted by mSortType. view_no_device is not touched here.
        Log.e(TAG, "更新recyclerView的显示" + type);
        dataLoadingView.setVisibility(View.GONE);
        dataLoadErrorView.setVisibility(View.GONE);
        dataEmptyView.setVisibility(View.GONE);
        disConnectView.setVisibility(View.GONE);
        mList.setVisibility(View.GONE);

        if (type == ALL_NORMAL) {
            if (mFileList == null || mFileList.size() <= 0) {
                LogUtils.i(TAG, "all normal size = 0");
                dataEmptyView.setVisibility(View.VISIBLE);
            } else {
                LogUtils.i(TAG, "all normal size > 0" + mFileList.size());
                LogUtils.i(TAG, "selection :" + mList.getRefreshableView().getFirstVisiblePosition());
                mList.setVisibility(View.VISIBLE);
                Collections.sort(mFileList, mSortType.getSorter());
            }
            loadFinish();
        } else if (type == SOCKET_ERROR) {
            dataLoadErrorView.setVisibility(View.VISIBLE);
            loadFinish();
        } else if (type == SOCKET_RIGHT_GET_DATA_ERROR) {
            dataLoadErrorView.setVisibility(View.VISIBLE);
            loadFinish();
        } else if (type == DISCONNECTED) {
            disConnectView.setVisibility(View.VISIBLE);
        } else if (type == LOADING_FILE) {
            dataLoadingView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Stops the pull-to-refresh animation. If the stack has a top path, it also closes any open
     * action bar and runs refreshFileListView to restore the scroll.
     */
    private void loadFinish() {
        mList.onRefreshComplete();
        String path = mUdiskStackTrace.getLastBrowserRecordPath();
        LogUtils.i(TAG, "path :" + path + "root path :");
        if (null != path) {

            mShowBottomPosition = -1;
            // mFileList may still be null here on a first load.
            LogUtils.i(TAG, "path :" + path + "data :" + String.valueOf(mFileList));
            refreshFileListView();
            if (mFileList != null && mFileList.size() > 0) {
                for (int i = 0; i < mFileList.size(); i++) {

                }
            }
        }
    }


    /**
     * Redraws the rows, then restores the scroll in a Runnable posted with zero delay, so it runs
     * after the list has laid out the new data. After going up (lastBrowseFolderName set), the
     * parent's saved row mSelectPosition is used. Otherwise the tracked first visible row is used
     * when it is above 1, and mSelectPosition when it is not.
     */
    public void refreshFileListView() {

        notifyDataSetChanged();
        String path = getLastBrowserRecordPath();
        LogUtils.i("ScanDevice", "refresh file list view path :" + path + "  curFileType : " + curFileType);
        LogUtils.i(TAG, "get list selection 111111:" + mList.getRefreshableView().getFirstVisiblePosition());

        if ((null == mFileList) || (0 == mFileList.size())) {


        } else {
            LogUtils.i(TAG, "refresh file list :" + lastBrowseFolderName);
            // If row 0 is the folder just left, the name is cleared and no scroll is posted.
            // Otherwise a saved mSelectPosition is applied, reset to -1, and the loop ends. With
            // no saved row, each row before the matching one posts the tracked scroll again.
            if (!lastBrowseFolderName.equals("")) {

                for (int i = 0; i < mFileList.size(); i++) {
                    LogUtils.i(TAG, "refresh file :" + mFileList.get(i).getPath() + "mPosition :" + mSelectPosition + "file path :" + mFileList.get(i).getPath());


                    if (lastBrowseFolderName.equals(mFileList.get(i).getPath())) {
                        lastBrowseFolderName = "";
                        break;
                    }
                    if (mSelectPosition != -1) {
                        LogUtils.i(TAG, "adapter selection :" + mSelectPosition);
                        mList.getRefreshableView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mList.getRefreshableView().requestFocusFromTouch();
                                mList.getRefreshableView().setSelection(mSelectPosition);
                                mSelectPosition = -1;

                            }
                        }, 0);
                        break;
                    } else {

                        if (mFirstVisibleItemPosition > 1) {
                            mList.getRefreshableView().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    LogUtils.i(TAG, "before selection :" + mFirstVisibleItemPosition + "  " + mList.getRefreshableView().getSelectedItemPosition());
                                    mList.getRefreshableView().requestFocusFromTouch();
                                    mList.getRefreshableView().setSelection(mFirstVisibleItemPosition);

                                }
                            }, 0);
                        } else {
                            LogUtils.i(TAG, "set selection 2323  :" + mSelectPosition);
                            mList.getRefreshableView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mList.getRefreshableView().requestFocusFromTouch();
                                    mList.getRefreshableView().setSelection(mSelectPosition);

                                }
                            }, 0);
                        }
                    }
                }
            } else {
                LogUtils.i(TAG, "set selection   :" + mSelectPosition + "  " + mFirstVisibleItemPosition);
                if (mFirstVisibleItemPosition > 1) {
                    mList.getRefreshableView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.i(TAG, "before selection :" + mFirstVisibleItemPosition + "  " + mList.getRefreshableView().getSelectedItemPosition());
                            mList.getRefreshableView().requestFocusFromTouch();
                            mList.getRefreshableView().setSelection(mFirstVisibleItemPosition);

                        }
                    }, 0);
                } else {

                    mList.getRefreshableView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mList.getRefreshableView().setSelection(mSelectPosition);

                        }
                    }, 0);
                }

            }
        }

        // Only normal browsing (mode 2) reports the mode, path and list to
        // HomeViewStateChangeEvent subscribers.
        if (curFileType == 2) {
            EventBus.getDefault().post(new HomeViewStateChangeEvent(mState, path, mFileList));
        }
    }

    /**
     * Requests layout on the pull-to-refresh wrapper and on its inner ListView before notifying
     * the adapter. mAdapter must already exist (see init).
     */
    public void notifyDataSetChanged() {
        LogUtils.i(TAG, "m order status :");
        if (mList != null) {
            mList.requestLayout();
            if (mList.getRefreshableView() != null) {
                mList.getRefreshableView().requestLayout();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Enters a subfolder: cancels the running load, pushes a record for item, scrolls to the top
     * and reloads with the loading overlay. The row index found by name (0 if none) is stored as
     * pos + 1, but saveCurrentRecodeStatu then overwrites the new top record with the parent's
     * first visible row. Example: with the parent scrolled to row 12, opening the folder at row 15
     * leaves the record as (path, 12), and going back restores row 12.
     */
    private void gotoSubPatg(FileInfo item) {
        if (cts != null) {
            cts.cancel();
            LogUtils.i("task", "cts is cancle :" + cts.isCancellationRequested());
        }

        int pos = 0;
        for (int i = 0; i < mFileList.size(); i++) {
            FileInfo f = mFileList.get(i);
            if (item.getName().equals(f.getName())) {
                pos = i;
                break;
            }
        }

        addBrowserRecord(item.getPath(), pos + 1);

        int firstVisiblePosition = mList.getRefreshableView().getFirstVisiblePosition();


        saveCurrentRecodeStatu(firstVisiblePosition);
        LogUtils.i("Selection", "first visible position :" + firstVisiblePosition);
        //每次跳到子目录，都设置为第一行显示
        mList.getRefreshableView().smoothScrollToPosition(0);
        mFirstVisibleItemPosition = 0;
        fillDataToList(true);
        mList.getRefreshableView().setSelection(0);


    }

    /**
     * 判断是否是根目录
     *
     * @return
     */
    public boolean isRootPath(String path) {

        // True for a null or blank path, when no explorer exists, or when the root's getUri()
        // value equals path. Callers pass the stack top, which ends with a separator when present.
        return null == path || path.trim().length() == 0 || (null == fileExplorer) || fileExplorer.getRootPath().getUri().equals(path);
    }

    public void setChangeIsRootListener(ChangeIsRootListener changeIsRootListener) {
        this.changeIsRootListener = changeIsRootListener;
    }

    /**
     * Told the value of mIsRoot each time a listing, cached or live, is shown successfully.
     */
    public interface ChangeIsRootListener {
        void changeIsRoot(boolean isRoot);
    }

    /**
     * Called after a long press switches a row into edit mode.
     */
    public interface OnOperatiItemLongClickListener {
        void operation();
    }

    /**
     * An ArrayList used as a stack of visited directories: index 0 is the root and the last
     * element is the directory shown. Paths are stored as given, and getLastBrowserRecordPath adds
     * a trailing separator when it reads them.
     */
    private static class BrowserStack {
        private final ArrayList<BrowserRecord> mUdiskStackTrace = new ArrayList<BrowserRecord>();

        /**
         * Inserts at index, shifting later records up. ArrayList.add throws
         * IndexOutOfBoundsException for an index above the size.
         */
        private void addBrowserRecord(String path, int y, int index) {
            BrowserRecord br = new BrowserRecord();
            br.mPath = path;
            br.mSelection = y;
            mUdiskStackTrace.add(index, br);
        }

        /**
         * 添加Item到浏览栈的尾部,方便用户返回
         *
         * @param path
         */
        public void addBrowserRecord(String path, int y) {
            BrowserRecord br = new BrowserRecord();
            br.mPath = path;
            br.mSelection = y;
            mUdiskStackTrace.add(br);
        }

        /**
         * 移除Item,使得用户可以返回上一个目录
         *
         * @return
         */
        private BrowserRecord removeLastBrowserRecord() {
            // Returns null on an empty stack instead of throwing.
            return mUdiskStackTrace.size() > 0 ? mUdiskStackTrace.remove(mUdiskStackTrace.size() - 1) : null;
        }

        /**
         * Overwrites the top record's row; does nothing when the stack is empty.
         */
        private void saveCurrentRecodeStatu(int y) {
            if (mUdiskStackTrace.size() > 0) {
                mUdiskStackTrace.get(mUdiskStackTrace.size() - 1).mSelection = y;
            }
        }

        private BrowserRecord getLastBrowserRecord() {
            return mUdiskStackTrace.size() > 0 ? mUdiskStackTrace.get(mUdiskStackTrace.size() - 1) : null;
        }

        /**
         * 获取上一个浏览栈的目录数据
         *
         * @return
         */
        private String getLastBrowserRecordPath() {
            // Example: a top record "/a/b" reads as "/a/b/", while "/" stays "/". Returns null for
            // an empty stack.
            String s = null;
            if (mUdiskStackTrace.size() > 0) {
                BrowserRecord rec = mUdiskStackTrace.get(mUdiskStackTrace.size() - 1);
                if (null != rec) {
                    if (!rec.mPath.endsWith(File.separator)) {
                        // 确保目录路径以分隔符结尾
                        s = rec.mPath + File.separator;
                    } else {
                        s = rec.mPath;
                    }
                }

            }
            return s;
        }

        /**
         * 清除所有浏览记录
         */
        public void clearAllBrowserRecord() {
            mUdiskStackTrace.clear();
        }


        public int size() {
            return mUdiskStackTrace.size();
        }

        public ArrayList<BrowserRecord> getTrace() {
            return mUdiskStackTrace;
        }
    }

    /**
     * mPath is the directory as pushed. mSelection is the parent listing's first visible row at
     * the time gotoSubPatg pushed this record, or 0 for the root.
     */
    private static class BrowserRecord {
        public String mPath;
        public int mSelection;

    }

    /**
     * Binds mFileList to rows of adapter_data. A single listener object, this adapter, handles
     * clicks for all rows and finds each row from the tag_first tag. When the server cannot supply
     * a video thumbnail, it is taken from a memory cache, from a disk cache under the external
     * cache dir, or from a frame extracted by BitmapWorkerTask.
     */
    public class MyFileAdaper extends BaseAdapter implements View.OnClickListener, ItemMoreOperationListener {
        private LayoutInflater layoutInflater;

        private int photoWidth;
        private int photoHeight;
        /**
         * Drawables keyed by file name only, so two videos with the same name in different folders
         * share one entry.
         */
        private LruCache<String, BitmapDrawable> mMemoryCache;
        /**
         * Shown through AsyncDrawable while a BitmapWorkerTask extracts a frame.
         */
        private Bitmap mLoadingBitmap;
        /**
         * Subfolder of the external cache dir where extracted frames are written as JPEGs named by
         * MD5Utils.Bit32.
         */
        private static final String VDTHUMB = "/vdthumb/";
        private ListView mListView;
        private ItemMoreOperationPop itemMoreOperationPop;
        ProgressDialog progressDialog;

        public MyFileAdaper() {
            layoutInflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            photoWidth = BitmapUtil.dip2px(getContext(), 40);
            photoHeight = BitmapUtil.dip2px(getContext(), 40);
            mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.bt_download_manager_video);
            // Get max available VM memory, exceeding this amount will throw an
            // OutOfMemory exception.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory());

            // Use 1/8th of the available memory for this memory cache.
            final int cacheSize = maxMemory / 8;


            // The budget is one eighth of the maximum heap in bytes; a 256 MB heap, for example,
            // gives 33,554,432 bytes. Entries are weighed by bitmap byte count, so a 150 x 150
            // bitmap at 4 bytes per pixel costs 90,000.
            mMemoryCache = new LruCache<String, BitmapDrawable>(cacheSize) {
                @Override
                protected int sizeOf(String key, BitmapDrawable bitmap) {
                    // The cache size will be measured in bytes rather than number of items.
                    return bitmap.getBitmap().getByteCount();

                }
            };

        }

        public int getCount() {
            // Returns 0 before the first listing arrives, so an empty list is drawn instead of
            // failing.
            return mFileList == null ? 0 : mFileList.size();
        }

        public Object getItem(int position) {
            return mFileList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // Rows are recycled, so the branches below reset each view's visibility, text and
            // listeners for the new item.
            if (convertView == null) {

                convertView = layoutInflater.inflate(R.layout.adapter_data, parent,
                        false);

                holder = new ViewHolder();
                holder.mFileIcon = (ImageView) convertView.findViewById(R.id.iconImg);
                holder.mFileName = (TextView) convertView.findViewById(R.id.fileNameTxt);
                holder.mFileSize = (TextView) convertView.findViewById(R.id.fileSizeTxt);
                holder.mFileDate = (TextView) convertView.findViewById(R.id.fileLastOpTimeTxt);
                holder.mSelectedButton = (CheckBox) convertView.findViewById(R.id.cbImg);
                holder.mGoImage = (LinearLayout) convertView.findViewById(R.id.arrowImg);
                holder.topRelative = (RelativeLayout) convertView.findViewById(R.id.topRelative);
                holder.bottom_action_bar = (LinearLayout) convertView.findViewById(R.id.bottom_action_bar_1);
                holder.op_download = (LinearLayout) convertView.findViewById(R.id.op_download_1);
                holder.op_shared = (LinearLayout) convertView.findViewById(R.id.op_shared_1);
                holder.op_cpTo = (LinearLayout) convertView.findViewById(R.id.op_copyto_1);
                holder.op_delete = (LinearLayout) convertView.findViewById(R.id.op_delete_1);
                holder.op_more = (LinearLayout) convertView.findViewById(R.id.op_more_add_1);
                holder.statusArrorImg = (ImageView) convertView.findViewById(R.id.statusArrorImg);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final FileInfo item = (FileInfo) getItem(position);
            // The checkbox only displays state. Taps reach topRelative, whose click toggles the
            // selection in openFileOrDir.
            holder.mSelectedButton.setClickable(false);
            holder.mSelectedButton.setFocusable(false);

            // In folder-picking mode, file rows are hidden. This covers lists that were not
            // filtered, such as ones passed to loadHomeFiles.
            if (curFileType == 3 && !item.isDir()) {
                convertView.setVisibility(GONE);
            } else {
                convertView.setVisibility(VISIBLE);
                FileCategory type = item.category();
                holder.mFileName.setVisibility(VISIBLE);
                holder.mSelectedButton.setVisibility(GONE);
                holder.mFileDate.setVisibility(VISIBLE);
                holder.mFileSize.setVisibility(VISIBLE);
                if (type == FileCategory.IMAGE) {
                    updatePicIcons(holder.mFileIcon, item);
                } else if (type == FileCategory.VIDEO) {
                    updateVideoThumbIcons(holder.mFileIcon, item, parent, convertView);

                } else {
                    // Clears any pending Glide request on a recycled icon, so a late image or
                    // video thumbnail does not replace this row's icon.
                    Glide.clear(holder.mFileIcon);
                    int iconId = Utils.getFileLogo(item);
                    holder.mFileIcon.setImageResource(iconId);
                }
                final String name = item.getName();
                holder.mFileName.setText(name);
                holder.mFileDate.setText(Utils.timeFormat(item.lastModified().getTimeInMillis()));
                if (item.isDir() == false) {
                    holder.mGoImage.setVisibility(VISIBLE);
                    holder.mFileSize.setVisibility(VISIBLE);//更新视图
                    String fileSizeStr = FileInfoUtils.convertFileSize(item.size(), 2);//接收服务器字节大小
                    holder.mFileSize.setText(fileSizeStr);
                } else {
                    FileInfo dir = item;
                    String path = dir.getPath();
                    holder.mGoImage.setVisibility(View.VISIBLE);
                    // At the root, folders are drawn as storage volumes: a fixed icon, no arrow,
                    // and capacity text instead of the date.
                    if (mIsRoot) {
                        holder.mFileSize.setVisibility(VISIBLE);
                        holder.mFileDate.setVisibility(GONE);

                        String totolInfo = String.format("%.2f", 0.00);
                        if (null != GlobalApplication.deviceMoreDetailMsg && !TextUtils.isEmpty(GlobalApplication.deviceMoreDetailMsg.getCapacity())) {
                            // Drops the last two characters of the capacity string and appends
                            // "GB" below; for example, "931.5GB" becomes "931.5" and is shown as
                            // "931.5GB". Without device details, both figures read 0.00.
                            totolInfo = GlobalApplication.deviceMoreDetailMsg.getCapacity().substring(0, GlobalApplication.deviceMoreDetailMsg.getCapacity().length() - 2);
                        }

                        String canused = String.format("%.2f", 0.00) + "GB";
                        if (null != GlobalApplication.deviceMoreDetailMsg && !TextUtils.isEmpty(GlobalApplication.deviceMoreDetailMsg.getFreeSpace())) {
                            canused = GlobalApplication.deviceMoreDetailMsg.getFreeSpace();
                        }
                        holder.mFileSize.setText(mContext.getString(R.string.DM_Capacity_Sum_Size) + totolInfo + "GB，" + mContext.getString(R.string.DM_Capacity_Free_Size) + canused);

                        holder.mFileIcon.setImageResource(R.mipmap.storage_internal);
                        holder.mGoImage.setVisibility(View.INVISIBLE);

                    } else {
                        holder.mFileSize.setVisibility(View.GONE);
                        holder.mFileDate.setVisibility(VISIBLE);
                        holder.mFileIcon.setImageResource(R.mipmap.bt_download_manager_folder_new);

                    }
                }

                // Edit mode shows each row's checkbox, with its state taken from mSelected, and
                // hides the arrow.
                if (mState == EditState.STATE_EDIT) {
                    holder.mSelectedButton.setVisibility(View.VISIBLE);
                    holder.mSelectedButton.setChecked(getItemIsSelected(getItem(position).hashCode()));
                    holder.mGoImage.setVisibility(View.GONE);
                } else {

                    holder.mSelectedButton.setVisibility(View.GONE);
                }
                Log.i("Visible", " cur file type :" + curFileType);
                if (curFileType == 3) {

                    //到复制移动页，不显示多余的控件


                    holder.mGoImage.setVisibility(View.GONE);
                    holder.bottom_action_bar.setVisibility(View.GONE);
                } else {
                    setBottomStatusByPosition(convertView, holder, position);


                }
//--------------------------------文件夹视图操作--------------------------
                holder.topRelative.setTag(R.id.tag_first, position);
                // The tags carry the row index for the shared onClick. A recycled view gets the
                // new index here each time it is bound.
                holder.topRelative.setTag(R.id.tag_check_box, holder.mSelectedButton);
                holder.topRelative.setOnClickListener(this);

                holder.mGoImage.setTag(R.id.tag_first, position);
                holder.mGoImage.setOnClickListener(this);

                holder.op_download.setTag(R.id.tag_first, position);
                holder.op_download.setOnClickListener(this);
                holder.op_shared.setTag(R.id.tag_first, position);
                holder.op_shared.setOnClickListener(this);
                holder.op_cpTo.setTag(R.id.tag_first, position);
                holder.op_cpTo.setOnClickListener(this);
                holder.op_delete.setTag(R.id.tag_first, position);
                holder.op_delete.setOnClickListener(this);
                holder.op_more.setTag(R.id.tag_first, position);
                holder.op_more.setOnClickListener(this);


                holder.topRelative.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press enters edit mode only in normal browsing (mode 2) away from
                        // the root, and selects the pressed row. In any other edit state the press
                        // is consumed without effect. At the root or in mode 3 it returns false,
                        // so normal click handling can still follow.
                        boolean result = false;
                        LogUtils.i("hide", "on long click  ");
                        EventBus.getDefault().post(new HideAudioPlayerEventBus());
                        //如果不是正常状态就不要执行长按了
                        if (mState != EditState.STATE_NORMAL) {
                            return true;
                        }

                        if (curFileType == 2) {

                            if (mIsRoot) {
                                return false;
                            } else {
                                mCurrentPositionStatus = SHOW_BOTTOM;
                                mSelected.add(getItem(position).hashCode());
                                EventBus.getDefault().post(new LongClickEvent());
                                onLongClickSwitchMode(EditState.STATE_EDIT);
                                if (null != onOperatiItemLongClickListener) {
                                    onOperatiItemLongClickListener.operation();
                                }
                                result = true;
                            }

                        }

                        return result;
                    }
                });

            }
            return convertView;
        }

        /**
         * Asks Glide for the server thumbnail under .thumb, named by MD5Utils.Bit32 of the
         * lower-cased device serial plus the item path, with ".jpg" appended. If that fails, it
         * tries the memory cache by file name, then the JPEG saved under VDTHUMB, and finally a
         * BitmapWorkerTask that extracts a frame itself.
         */
        private void updateVideoThumbIcons(final ImageView iconview, final FileInfo item, ViewGroup parent, View convertView) {

            String saveName = "";

            // Without a connected device this throws. The exception is only printed, the request
            // still goes to Glide, and the fallback below runs if the request fails.
            try {
                String serial = GlobalApplication.mCurrentConnectDevice.getSerial();
                saveName = MD5Utils.Bit32(serial.toLowerCase() + item.getPath()) + ".jpg";

            } catch (Exception e) {
                e.printStackTrace();
            }
            String thumb = "http://" + Utils.getCurrentUrl() + "/USB-disk-1/.thumb/" + FileInfoUtils.encodeUri(saveName);
            final View finalConvertView = convertView;
            Glide.with(mContext)
                    .load(thumb)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .placeholder(R.mipmap.bt_download_manager_video)
                    .centerCrop()
                    .error(R.mipmap.bt_download_manager_video)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            if (mListView == null) {
                                mListView = (ListView) parent;
                            }
                            final ImageView image = (ImageView) finalConvertView.findViewById(R.id.iconImg);

                            final BitmapDrawable drawable = getBitmapFromMemoryCache(item.getName());
                            if (drawable != null) {
                                image.setImageDrawable(drawable);
                            } else {
                                //先看这个bitmap有没有下载需要的资源，如果没有启动BitmapWorkerTask进行下载
                                Task.call(new Callable<BitmapDrawable>() {
                                    @Override
                                    public BitmapDrawable call() throws Exception {
                                        String saveName = "";
                                        // Rebuilds the same name as above. Without a device this
                                        // throws, the task faults, getResult returns null, and a
                                        // worker is started.
                                        String serial = GlobalApplication.mCurrentConnectDevice.getSerial();
                                        saveName = MD5Utils.Bit32(serial.toLowerCase() + item.getPath()) + ".jpg";


                                        Bitmap bitmap = getBitmapForFile(saveName);
                                        BitmapDrawable drawable = null;
                                        if (bitmap != null) {
                                            drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                                            addBitmapToMemoryCache(item.getName(), drawable);
                                        }


                                        return drawable;
                                    }
                                }, Task.BACKGROUND_EXECUTOR)
                                        .continueWith(new Continuation<BitmapDrawable, Void>() {
                                            @Override
                                            public Void then(Task<BitmapDrawable> task) throws Exception {

                                                final BitmapDrawable drawable = task.getResult();
                                                if (drawable == null) {
                                                    // Starts a worker only if this icon is not already
                                                    // running one for the same file. An older worker for
                                                    // a different file is cancelled.
                                                    if (cancelPotentialWork(item.getName(), image)) {
                                                        final BitmapWorkerTask workerTask = new BitmapWorkerTask(image);
                                                        final AsyncDrawable asyncDrawable =
                                                                new AsyncDrawable(mContext.getResources(), mLoadingBitmap, workerTask);
                                                        image.setImageDrawable(asyncDrawable);
                                                        workerTask.execute(item);
                                                    }
                                                } else {
                                                    image.setImageDrawable(drawable);
                                                }

                                                return null;
                                            }
                                        }, Task.UI_THREAD_EXECUTOR);

                            }


                            // Returning false lets Glide still show the error drawable; the
                            // fallback replaces it later if it finds a bitmap.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {


                            return false;
                        }

                    }).into(iconview);
        }

        @Override
        public void onClick(View v) {
            // The position comes from the tag set in getView. Each branch first posts
            // HideAudioPlayerEventBus.
            int position = (int) v.getTag(R.id.tag_first);

            int vId = v.getId();
            if (vId == R.id.topRelative) {
                //文件或文件夹的点击事件
                LogUtils.i("hide", "open file  file ");
                EventBus.getDefault().post(new HideAudioPlayerEventBus());
                openFileOrDir(v, position);


            } else if (vId == R.id.arrowImg) {
                //文件或文件夹的三角点击事件
                EventBus.getDefault().post(new HideAudioPlayerEventBus());
                showOrHideBottom(position);
            } else if (vId == R.id.op_download_1) {
                //文件或文件夹的下载点击事件
                EventBus.getDefault().post(new HideAudioPlayerEventBus());
                // When storage permission is missing, only a permission-request event is posted;
                // the user must tap download again after granting it.
                List<String> permissionResult = PermissionManager.PermissionV4.getDeniedPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permissionResult != null && permissionResult.size() > 0) {
                    EventBus.getDefault().post(new BaseEvent(0, EventType.REQUEST_PERMISSION));
                } else {
                    downloadFiles(mFileList.get(position));
                }
            } else if (vId == R.id.op_shared_1) {
                //文件或文件夹的分享点击事件
                EventBus.getDefault().post(new HideAudioPlayerEventBus());
                shareFiles(mFileList.get(position));
            } else if (vId == R.id.op_copyto_1) {
                //文件或文件夹的移动点击事件
                EventBus.getDefault().post(new HideAudioPlayerEventBus());
                moveFiles(mFileList.get(position));
            } else if (vId == R.id.op_delete_1) {
                //文件或文件夹的删除点击事件
                EventBus.getDefault().post(new HideAudioPlayerEventBus());
                deleteFiles(mFileList.get(position));
            } else if (vId == R.id.op_more_add_1) {
                //文件或文件夹的更多点击事件
                //弹出更多操作按钮
                EventBus.getDefault().post(new HideAudioPlayerEventBus());
                // The popup calls back into this adapter's ItemMoreOperationListener methods, such
                // as openByThird, rename, detail and copyTo.
                itemMoreOperationPop = new ItemMoreOperationPop(mContext, mFileList.get(position), this);
                itemMoreOperationPop.show(FileManagerDirView.this);


            }

        }

        private void checkFileDetails(FileInfo fileInfo) {
            mFileMasterUtils.checkDetails(mContext, fileInfo);
        }

        /**
         * Asks for confirmation first. After a completed delete, the item is removed from
         * mFileList, that list is written to the folder cache for the explorer's current
         * directory, and the directory is reloaded. Cache errors, such as having no device, are
         * printed and ignored, and deleteError does nothing.
         */
        private void deleteFiles(final FileInfo fileInfo) {
            final UDiskTextViewDialog deleteDialog = new UDiskTextViewDialog(FileManagerDirView.this.mContext, 2);
            deleteDialog.setContent("确定要删除所选的文件？");
            deleteDialog.setTitleContent("提示");
            deleteDialog.setLeftBtn(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.setRightBtn(FileManagerDirView.this.getResources().getString(com.quarolor.utils.R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mFileMasterUtils.deleteFiles(fileInfo, new DeleteFileListener() {
                        @Override
                        public void deleteComplete() {
                            mFileList.remove(fileInfo);
                            try {
                                CacheFoldersManager.getInstance(GlobalApplication.mCurrentConnectDevice.getSerial());
                                CacheFoldersManager.saveSingleFolders(fileExplorer.getmCurrentDir().getRemotePath(), mFileList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                            fillDataToList(false);
                        }

                        @Override
                        public void deleteError(String error) {

                        }

                    });
                }
            });
            deleteDialog.show();
        }

        private void copyFiles(FileInfo fileInfo) {
            // On success the list reloads with the loading overlay, whereas move and rename reload
            // in place.
            mFileMasterUtils.copyFilesTo(fileInfo, new CopyFilesListener() {
                @Override
                public void copyError(String error) {
                    Toast.makeText(mContext, "复制错误" + error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void copySuccess() {
                    Toast.makeText(mContext, "复制完成", Toast.LENGTH_SHORT).show();
                    fillDataToList(true);
                }

                @Override
                public void copyComplete() {

                }

                @Override
                public void copyFileExists(FileInfo fileInfo) {

                }
            });
        }

        private void moveFiles(FileInfo fileInfo) {
            mFileMasterUtils.moveFilesTo(fileInfo, new CopyFilesListener() {
                @Override
                public void copyError(String error) {
                    Toast.makeText(mContext, "移动文件失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void copySuccess() {
                    Toast.makeText(mContext, "移动文件成功", Toast.LENGTH_SHORT).show();
                    fillDataToList(false);

                }

                @Override
                public void copyComplete() {

                }

                @Override
                public void copyFileExists(FileInfo fileInfo) {
                    Toast.makeText(mContext, "文件已存在", Toast.LENGTH_SHORT).show();

                }
            });
        }

        private void shareFiles(FileInfo fileInfo) {
            mFileMasterUtils.shareFiles(fileInfo, "分享到");
        }

        private void downloadFiles(FileInfo fileInfo) {

            // Folders are refused with a toast. Files go to the download helper with no progress
            // listener.
            if (fileInfo.isDir()) {
                Toast.makeText(mContext, "暂不支持下载文件夹", Toast.LENGTH_SHORT).show();
            } else {
                mFileMasterUtils.downloadFiles(fileInfo, null);
            }

        }

        /**
         * Handles a row tap according to the mode. In folder-picking mode only folders are
         * entered. In edit mode the tap toggles the row's code in mSelected and its checkbox, then
         * posts LongClickEvent. Otherwise files open through openFile and folders through
         * gotoSubPatg.
         */
        private void openFileOrDir(View v, int position) {
            FileInfo item = (FileInfo) getItem(position);

            CheckBox checkBox = (CheckBox) v.getTag(R.id.tag_check_box);
            if (curFileType == 3) {
                if (item.isDir()) {
                    gotoSubPatg(item);
                }
            } else {
                if (mState == EditState.STATE_EDIT) {
                    if (!getItemIsSelected(item.hashCode())) {
                        checkBox.setChecked(true);
                        mSelected.add(getItem(position).hashCode());
                    } else {
                        mSelected.remove(getItem(position).hashCode());
                        checkBox.setChecked(false);
                    }
                    EventBus.getDefault().post(new LongClickEvent());
                } else {
                    if (!item.isDir()) {

                        openFile(item);
                    } else {

                        gotoSubPatg(item);

                    }
                }
            }

        }

        /**
         * Loads the full image from the server as the main request, and the server's .thumb copy
         * as Glide's thumbnail. The .thumb copy is named by MD5Utils.Bit32 of the lower-cased
         * serial plus the path and keeps the original suffix. Both are decoded down to 40 dp.
         * Nothing is loaded when there is no server URL.
         */
        private void updatePicIcons(final ImageView iconview, final FileInfo item) {
            String uri = Utils.getCurrentUrl();
            if (!TextUtils.isEmpty(uri)) {
                LogUtils.i("DATA", "222 uri :" + uri);
                String path = "http://" + uri + FileInfoUtils.encodeUri(item.getPath());
                LogUtils.i(TAG, "path :" + path);

                DrawableRequestBuilder requestBuilder;
                try {

                    String serial = GlobalApplication.mCurrentConnectDevice.getSerial();
                    String md5Path = MD5Utils.Bit32(serial.toLowerCase() + item.getPath()) + "." + FileUtil.getFileSuffix(item.getName());

                    String thumbPath = "http://" + uri + "/USB-disk-1/.thumb/" + FileInfoUtils.encodeUri(md5Path);
                    LogUtils.i("thumb", "thumb path :" + thumbPath);
                    requestBuilder = Glide.with(mContext).load(thumbPath).dontAnimate();
                } catch (Exception e) {
                    LogUtils.i("thumb", "thumb :" + e.getMessage());
                    // Without a device, the thumbnail request becomes the local failure image.
                    requestBuilder = Glide.with(mContext).load(R.mipmap.filemanager_photo_fail);
                }
                Glide.with(mContext)
                        .load(path)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .skipMemoryCache(false)
                        .placeholder(R.mipmap.filemanager_photo_fail)
                        .centerCrop()
                        .error(R.mipmap.filemanager_photo_fail)
                        .dontAnimate()
                        .thumbnail(requestBuilder)
                        .override((int) (density * 40), (int) (density * 40))
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Only results not served from Glide's memory cache are copied.
                                if (isFromMemoryCache || isFromMemoryCache) {
                                } else {
                                    LogUtils.i("thumb", "on resource ready :" + isFromMemoryCache + "  " + isFirstResource);
                                    Bitmap bitmap;
                                    try {
                                        // A GIF contributes its first frame. Any other drawable
                                        // type makes the cast throw, and the exception is caught.
                                        if (resource instanceof GifDrawable) {
                                            bitmap = ((GifDrawable) resource).getFirstFrame();
                                        } else {
                                            bitmap = ((GlideBitmapDrawable) resource).getBitmap();
                                        }


                                        String serial = GlobalApplication.mCurrentConnectDevice.getSerial();

                                        String saveName = MD5Utils.Bit32(serial.toLowerCase() + item.getPath()) + "." + FileUtil.getFileSuffix(item.getName());
                                        // An RGB_565 copy goes into the application's thumbnail
                                        // store under the same name as the server thumbnail,
                                        // separate from the bitmap Glide keeps.
                                        GlobalApplication.addThumbBitmap(saveName, bitmap.copy(Bitmap.Config.RGB_565, false));

                                    } catch (Exception e) {
                                        LogUtils.i("ThumbUtils", "md5 exception :" + e.getMessage());
                                        e.printStackTrace();
                                    }


                                }
                                return false;

                            }

                        })
                        .into(iconview);
            }

        }

        @Override
        public void openByThird(FileInfo fileInfo) {
            mFileMasterUtils.openByThrid(mContext, fileInfo);
        }

        @Override
        public void rename(FileInfo fileInfo) {
            // Only success reports back, with a toast and a reload. Errors are ignored here,
            // whereas checkedRename shows them.
            mFileMasterUtils.renameFiles(fileInfo, new RenameFileListener() {
                @Override
                public void renameComplete() {
                }

                @Override
                public void renameError(String error) {

                }

                @Override
                public void renameSuccess() {
                    Toast.makeText(mContext, "重命名成功", Toast.LENGTH_SHORT).show();
                    fillDataToList(false);

                }
            });
        }

        @Override
        public void detail(FileInfo fileInfo) {
            checkFileDetails(fileInfo);
        }

        @Override
        public void moveto(FileInfo fileInfo) {

        }

        @Override
        public void details(List<FileInfo> checkedList) {

        }

        @Override
        public void copyTo(FileInfo fileInfo) {
            copyFiles(fileInfo);
        }

        /**
         * Finds the worker through the icon's current drawable. Returns null when that drawable is
         * not an AsyncDrawable or when the worker has been collected.
         */
        private BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
            if (imageView != null) {
                final Drawable drawable = imageView.getDrawable();
                if (drawable instanceof FileManagerDirView.MyFileAdaper.AsyncDrawable) {
                    final FileManagerDirView.MyFileAdaper.AsyncDrawable asyncDrawable = (FileManagerDirView.MyFileAdaper.AsyncDrawable) drawable;
                    return asyncDrawable.getBitmapWorkerTask();
                }
            }
            return null;
        }

        /**
         * A return of true means the caller should start a new worker for name.
         */
        public boolean cancelPotentialWork(String name, ImageView imageView) {
            final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

            if (bitmapWorkerTask != null) {
                final String filename = bitmapWorkerTask.data == null ? null : bitmapWorkerTask.data.getName();
                // If bitmapData is not yet set or it differs from the new data
                if (filename == null || !filename.equals(name)) {
                    // Cancel previous task
                    bitmapWorkerTask.cancel(true);
                } else {
                    // The same work is already in progress
                    return false;
                }
            }
            // No task associated with the ImageView, or an existing task was
            // cancelled
            return true;
        }


        public void addBitmapToMemoryCache(String key, BitmapDrawable bitmap) {
            // Keeps the first drawable stored for each key; later ones for the same name are
            // dropped.
            if (getBitmapFromMemoryCache(key) == null) {
                mMemoryCache.put(key, bitmap);
            }
        }

        public BitmapDrawable getBitmapFromMemoryCache(String key) {
            return mMemoryCache.get(key);
        }

        /**
         * Extracts a video frame off the UI thread, stores it in the memory cache under the file
         * name, and draws it only if the icon still belongs to this task.
         */
        class BitmapWorkerTask extends AsyncTask<FileInfo, Void, BitmapDrawable> {
            private WeakReference<ImageView> imageViewReference;
            FileInfo data;

            public BitmapWorkerTask(ImageView imageView) {
                // Use a WeakReference to ensure the ImageView can be garbage
                // collected
                imageViewReference = new WeakReference<ImageView>(imageView);
            }

            // Load the video frame in background.
            @Override
            protected BitmapDrawable doInBackground(FileInfo... params) {
                // data is set only once the task starts running. Until then, cancelPotentialWork
                // sees a null name and cancels the task in favour of the new request.
                data = params[0];

                BitmapDrawable drawable = null;
                Bitmap bitmap = downloadBitmap(data);
                if (bitmap != null) {
                    drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                    addBitmapToMemoryCache(data.getName(), drawable);
                }


                return drawable;
            }

            // Once complete, see if ImageView is still around and set bitmap.
            @Override
            protected void onPostExecute(BitmapDrawable drawable) {
                final ImageView imageView = getAttachedImageView();

                if (imageView != null && drawable != null) {
                    imageView.setImageDrawable(drawable);
                }
            }

            /**
             * Returns the icon only if it still shows this task's AsyncDrawable. After the row is
             * rebound to another worker or image, the result is not drawn there, although it stays
             * cached.
             */
            private ImageView getAttachedImageView() {
                final ImageView imageView = imageViewReference.get();
                final FileManagerDirView.MyFileAdaper.BitmapWorkerTask bitmapWorkerTask = FileManagerDirView.MyFileAdaper.this.getBitmapWorkerTask(imageView);

                if (this == bitmapWorkerTask) {
                    return imageView;
                }

                return null;
            }
        }

        /**
         * Grabs the frame at 1 microsecond from the video URL and scales it to 150 x 150. It
         * writes that frame as a JPEG at quality 50 under VDTHUMB and passes Bitmap.createBitmap
         * of it to ThumbBackupManager for upload. Returns the scaled frame. If extraction fails,
         * scaling throws on the null frame, the exception is caught, and null is returned.
         */
        public Bitmap downloadBitmap(FileInfo data) {
            Bitmap bitmap = null;
            String imageUrl = "http://" + Utils.getCurrentUrl() + data.getUri();

            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                // The URL is percent-encoded first and passed with an empty header map.
                retriever.setDataSource(FileInfoUtils.encodeUri(imageUrl), new HashMap<String, String>());

                bitmap = retriever.getFrameAtTime(1);
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }

            } catch (RuntimeException e) {
                Log.e("-----------文件下载失败", "文件地址：" + imageUrl);
                Log.e("文件下载失败", e.getMessage());
            }
            try {

                String serial = GlobalApplication.mCurrentConnectDevice.getSerial();
                String saveName = MD5Utils.Bit32(serial.toLowerCase() + data.getPath()) + ".jpg";


                // The file name matches the server thumbnail name used in updateVideoThumbIcons,
                // so getBitmapForFile finds the frame there later.
                File vbFile = new File(mContext.getExternalCacheDir().getAbsolutePath() + VDTHUMB + saveName);
                if (!vbFile.exists()) {
                    vbFile.createNewFile();
                }

                FileOutputStream out = new FileOutputStream(vbFile);
                try {
                    bitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                } finally {
                    out.close();
                }
                ThumbBackupManager thumbBackupManager = ThumbBackupManager.getInstance();
                thumbBackupManager.uploadSingleFile(saveName, Bitmap.createBitmap(bitmap));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Placeholder drawable that links an icon to its worker, so getBitmapWorkerTask can get
         * from the view to the task. The link is held weakly.
         */
        public class AsyncDrawable extends BitmapDrawable {
            private WeakReference<FileManagerDirView.MyFileAdaper.BitmapWorkerTask> bitmapWorkerTaskReference;

            public AsyncDrawable(Resources res, Bitmap bitmap, FileManagerDirView.MyFileAdaper.BitmapWorkerTask bitmapWorkerTask) {
                super(res, bitmap);
                bitmapWorkerTaskReference =
                        new WeakReference<FileManagerDirView.MyFileAdaper.BitmapWorkerTask>(bitmapWorkerTask);
            }

            public FileManagerDirView.MyFileAdaper.BitmapWorkerTask getBitmapWorkerTask() {
                return bitmapWorkerTaskReference.get();
            }
        }

        /**
         * Decodes a previously saved frame from VDTHUMB. Returns null when the file is absent or
         * reading it fails.
         */
        private Bitmap getBitmapForFile(String saveName) {
            Bitmap bitmap = null;

            try {
                String pathName = mContext.getExternalCacheDir().getAbsolutePath() + VDTHUMB + saveName;
                File file = new File(pathName);
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(pathName);
                }


            } catch (Exception e) {
                e.printStackTrace();
                Log.e("------------文件操作异常", e.getMessage());
            }
            return bitmap;
        }

    }

    /**
     * Opens the file according to its category and records it in the recent list with a type code:
     * video 1, audio 2, other 3, document 4, image 5. Audio gets the whole current list plus the
     * file's index. Video starts VideoPlayerActivity with the encoded server URL.
     */
    private void openFile(FileInfo fileInfo) {
        int type;
        if (fileInfo.category() == FileCategory.AUDIO) {
            type = 2;
            mFileMasterUtils.openAudio(mFileList, mFileList.indexOf(fileInfo));
        } else if (fileInfo.category() == FileCategory.IMAGE) {
            type = 5;
            openPicture(fileInfo);
        } else if (fileInfo.category() == FileCategory.VIDEO) {
            type = 1;
            String url = "http://" + Utils.getCurrentUrl() + fileInfo.getUri();
            url = FileInfoUtils.encodeUri(url);
            LogUtils.i(TAG, "video path :" + url);
            mContext.startActivity(VideoPlayerActivity.start(mContext, Uri.parse(url),
                    true));
        } else if (fileInfo.category() == FileCategory.DOCUMENT) {
            type = 4;
            mFileMasterUtils.openDocument(mContext, fileInfo);
        } else {
            type = 3;
            mFileMasterUtils.openOthers(mContext, fileInfo);
        }


        LogUtils.i(TAG, "当前打开的文件的path：http://" + Utils.getCurrentUrl() + fileInfo.getPath());

        // A failure to store the recent entry is printed and does not affect opening.
        try {
            RecentRecordManager instance = RecentRecordManager.getInstance(mContext);
            RecentBean recentBean = new RecentBean(fileInfo, type + "");
            instance.insert(recentBean);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void openPicture(FileInfo fileInfo) {
        // The viewer gets the whole list. Its download and share callbacks map the MediaFile back
        // to the first FileInfo with the same name; delete and collect do nothing.
        mFileMasterUtils.openPictures(mContext, mFileList, fileInfo, new ImageCallBackListener() {
            @Override
            public void download(Context context, MediaFile mediaFile) {
                for (FileInfo fileInfo : mFileList) {
                    if (fileInfo.getName().equals(mediaFile.getName())) {
                        mFileMasterUtils.downloadSingleFile(fileInfo, null, true, false);
                        break;
                    }
                }
                Toast.makeText(context, "添加到下载队列成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void shared(Context context, MediaFile mediaFile) {
                for (FileInfo fileInfo : mFileList) {
                    if (fileInfo.getName().equals(mediaFile.getName())) {
                        mFileMasterUtils.shareFiles(fileInfo, "分享到");
                        break;
                    }
                }
            }

            @Override
            public void delete(Context context, MediaFile mediaFile) {

            }

            @Override
            public void collect(Context context, MediaFile mediaFile, String itemTile) {
            }
        });
    }

    /**
     * Tapping another row's arrow moves the open bar to that row, and tapping the same row's arrow
     * again toggles it. Example: with the bar open on row 3, tapping row 3 closes it; tapping row
     * 5 instead opens it on row 5 and draws row 3 closed.
     */
    private void showOrHideBottom(int position) {
        LogUtils.i(TAG, "mShowBottomPosition111 :" + mShowBottomPosition + "   position ：" + position);
        if (mShowBottomPosition != position) {
            mShowBottomPosition = position;
            mCurrentPositionStatus = SHOW_BOTTOM;
        } else {
            mShowBottomPosition = position;
            if (mCurrentPositionStatus == HIDE_BOTTOM) {
                mCurrentPositionStatus = SHOW_BOTTOM;
            } else {
                mCurrentPositionStatus = HIDE_BOTTOM;
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Row roots must be MeasureViewHeightLayout, because the measure hook is cleared and set
     * through a cast. Only the open row keeps a hook; after measuring, the hook scrolls the list
     * over 500 ms by measureSmoothLength of the row's visible bottom. Folders hide the share
     * action.
     */
    private void setBottomStatusByPosition(final View convertView, ViewHolder holder, int position) {

        ((MeasureViewHeightLayout) convertView).setOnMeasureAfterInterface(null);

        if (mShowBottomPosition == position) {
            if (mCurrentPositionStatus == SHOW_BOTTOM) {
                holder.bottom_action_bar.setVisibility(View.VISIBLE);
                holder.statusArrorImg.setImageResource(R.mipmap.close_bottom_operation_icon);

                if (mFileList.get(position).isDir()) {
                    holder.op_shared.setVisibility(View.GONE);
                } else {
                    holder.op_shared.setVisibility(View.VISIBLE);
                }


                if (convertView != null) {
                    MeasureViewHeightLayout.onMeasureAfterInterface onMeasureAfterInterface = new MeasureViewHeightLayout.onMeasureAfterInterface() {
                        @Override
                        public void operation() {
                            Rect rect = new Rect();
                            //调用getLocalVisibleRect此方法后返回值为true，则该元素可见，否则不可见
                            convertView.getLocalVisibleRect(rect);
                            mList.getRefreshableView().smoothScrollBy(measureSmoothLength(rect.bottom), 500);


                        }
                    };

                    ((MeasureViewHeightLayout) convertView).setOnMeasureAfterInterface(onMeasureAfterInterface);
                }
            } else {
                holder.bottom_action_bar.setVisibility(View.GONE);
                ((MeasureViewHeightLayout) convertView).setOnMeasureAfterInterface(null);
                holder.statusArrorImg.setImageResource(R.mipmap.pull_bottom_operation_icon);
            }
        } else {
            holder.bottom_action_bar.setVisibility(View.GONE);
            ((MeasureViewHeightLayout) convertView).setOnMeasureAfterInterface(null);
            holder.statusArrorImg.setImageResource(R.mipmap.pull_bottom_operation_icon);
        }
    }

    /**
     * Looks up the selection by hash code, matching how mSelected is filled.
     */
    public boolean getItemIsSelected(int hashCode) {
        return mSelected.contains(hashCode);
    }

    /**
     * Caches one row's child views, so a recycled row skips findViewById.
     */
    public final class ViewHolder {
        public TextView mFileDate;
        public TextView mFileSize;
        public TextView mFileName;
        public CheckBox mSelectedButton;
        public ImageView mFileIcon;
        public LinearLayout mGoImage;

        private RelativeLayout topRelative;
        public LinearLayout bottom_action_bar;
        public LinearLayout op_download;
        public LinearLayout op_shared;
        public LinearLayout op_cpTo;
        public LinearLayout op_delete;
        public LinearLayout op_more;
        private ImageView statusArrorImg;

    }

    /**
     * Returns 138 dp in pixels minus the row's visible bottom. Example: density 2 gives 276, so a
     * visible bottom of 200 px scrolls by 76. A bottom beyond 276 gives a negative value, which
     * scrolls the other way.
     */
    private int measureSmoothLength(int bottom) {
        float density = mContext.getResources().getDisplayMetrics().density;
        int height = (int) (138 * density);
        int smoothHeigth = height - bottom;
        return smoothHeigth;
    }


    /**
     * 在特定位置加入一个记录, index从0开始计算,即第一个记录index=0
     *
     * @param path
     * @param y
     * @param index
     */
    private void addBrowserRecord(String path, int y, int index) {
        mUdiskStackTrace.addBrowserRecord(path, y, index);
    }

    /**
     * 添加Item到浏览栈的尾部,方便用户返回
     *
     * @param path
     */
    public void addBrowserRecord(String path, int y) {
        mUdiskStackTrace.addBrowserRecord(path, y);
    }

    /**
     * 移除Item,使得用户可以返回上一个目录
     *
     * @return
     */
    private BrowserRecord removeLastBrowserRecord() {
        return mUdiskStackTrace.removeLastBrowserRecord();
    }

    private void saveCurrentRecodeStatu(int y) {
        mUdiskStackTrace.saveCurrentRecodeStatu(y);
    }

    private BrowserRecord getLastBrowserRecord() {
        return mUdiskStackTrace.getLastBrowserRecord();
    }

    /**
     * 获取上一个浏览栈的目录数据
     *
     * @return
     */
    private String getLastBrowserRecordPath() {
        return mUdiskStackTrace.getLastBrowserRecordPath();
    }

    /**
     * 清除所有浏览记录
     */
    public void clearAllBrowserRecord() {
        mUdiskStackTrace.clearAllBrowserRecord();
    }

    public String getCurrentPath() {
        // Returns the top path with a trailing separator, or null before loadFiles has pushed the
        // root.
        return mUdiskStackTrace != null ? mUdiskStackTrace.getLastBrowserRecordPath() : null;
    }
}
