/*
 * Shows a pull-to-refresh list of a remote folder, read through a FileExplorer built from a
 * JackrabbitPath, and lets the user go into folders, climb back up, and open images or videos in
 * VR viewers. A BrowserStack of path records holds the navigation state: its top gives the folder
 * that fillDataToList loads, and the result goes into mFileList, which MyFileAdaper reads
 * directly. Each load is a Bolts task chain that moves between the UI thread and a background
 * executor. updataFileRecycleView then makes at most one of the loading, error, empty,
 * disconnected or list views visible. init() must run before loadFiles or any list update, because
 * every finished load ends in mAdapter.notifyDataSetChanged().
 */
package com.quarolor.quarolor.vr;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarolor.quarolor.R;
import com.quarolor.utils.utils.BitmapUtil;
import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.vr.googlevr.GoogleVrSdkVideoPlayerActivity;
import com.quarolor.vr.picture.GoogleVrPanoramaActivity;
import com.quarolor.webdav.dialog.ItemMoreOperationPop;
import com.quarolor.webdav.library.FileBrowserFactory;
import com.quarolor.webdav.library.FileCategory;
import com.quarolor.webdav.library.FileExplorer;
import com.quarolor.webdav.library.FileInfo;
import com.quarolor.webdav.library.exception.AccessViolationException;
import com.quarolor.webdav.library.exception.ConstructorException;
import com.quarolor.webdav.library.exception.IllegalDirectoryPathException;
import com.quarolor.webdav.library.exception.PathNotFoundException;
import com.quarolor.webdav.library.imp.jackrabbit.JackrabbitPath;
import com.quarolor.webdav.library.sort.FileDateSorter;
import com.quarolor.webdav.library.util.PathUtil;
import com.quarolor.webdav.utils.Utils;
import com.quarolor.webdav.view.IFileExplorer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 描述：
 * VR文件夹目录界面
 */

public class GetVrFileView extends FrameLayout implements View.OnClickListener, IFileExplorer {
    /**
     * Values for mCurrentPositionStatus.
     */
    public static final int HIDE_BOTTOM = 0;
    public static final int SHOW_BOTTOM = 1;


    /**
     * Navigation stack whose last record is the folder being shown; fillDataToList, loadFinish and
     * isRootPath all read its top path.
     */
    private BrowserStack mUdiskStackTrace = new BrowserStack();
    private PullToRefreshListView mList;
    /**
     * Selection state keyed by the String form of each FileInfo's hashCode(). fillDataToList
     * clears it whenever a listing loads successfully.
     */
    public Map<String, Boolean> map = new HashMap<String, Boolean>();
    private LayoutInflater mInflater;
    /**
     * loadFinish resets this to -1 after every finished load.
     */
    public int mShowBottomPosition = -1;    //底部显示的位置
    public int mCurrentPositionStatus = HIDE_BOTTOM;   //0,表示当前状态隐藏， 1 表示显示
    private Context mContext;
    private View dataLoadingView;  //数据加载中界面
    private View dataLoadErrorView;   //数据加载错误界面
    private View dataEmptyView;   //数据为空界面
    private View real_dataEmpty;   //数据为空界面
    private View disConnectView;   //断开连接界面
    private TextView connectDeviceTxt; //连接设备
    private MyFileAdaper mAdapter;
    /**
     * Set by toUpperPath to the path of the folder just left; refreshFileListView clears it again
     * when that folder is the first entry of the new listing.
     */
    private String lastBrowseFolderName = "";
    /**
     * List position to scroll back to after going up one level, or -1 for none; the delayed scroll
     * in refreshFileListView resets it.
     */
    private int mSelectPosition = -1;
    /**
     * A latch that turns true once any successful listing has entries. After that, an empty folder
     * shows real_dataEmpty instead of dataEmptyView. Only initIsExistVrPath clears it.
     */
    private boolean isExistVrPath = false;

    /**
     * Status codes passed to updataFileRecycleView to choose which single state view is shown.
     */
    private static final int SOCKET_ERROR = 0;  //获取数据失败
    private static final int SOCKET_RIGHT_GET_DATA_ERROR = 1;  // 解析数据异常
    private static final int ALL_NORMAL = 2;   //正常获取到数据，
    private static final int DISCONNECTED = 3;   // 断开连接
    private static final int LOADING_FILE = 4;   // 加载文件中
    private static final String TAG = "GetVrFileView";
    /**
     * Created lazily by initFileExplorer and then reused by every load. It is set back to null
     * when the setup task fails, so the next load builds it again.
     */
    private FileExplorer fileExplorer;
    /**
     * The listing now on screen, shared with the adapter. A failed reload keeps the previous list
     * here.
     */
    private List<FileInfo> mFileList;
    /**
     * Recomputed with isRootPath after each load; it tells getView to draw folders as storage
     * entries.
     */
    private boolean mIsRoot;


    //mContext：应用程序上下文对象
    public GetVrFileView(@NonNull Context context) {
        super(context);
        // The context is stored before initView because initView and the helpers it calls read
        // mContext.
        this.mContext = context;
        initView();
    }

    //mContext：应用程序上下文对象
    //attrs：描述Tag属性的一个集合，通过*AttributeSet*接口来实现的
    public GetVrFileView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    //mContext：应用程序上下文对象
    //attrs：描述Tag属性的一个集合，通过*AttributeSet*接口来实现的
    //defStyle：默认的style对于当前Context上下文环境，0代表不使用
    public GetVrFileView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * 初始化视图，包括数据加载中界面，加载失败界面，按钮上下操作栏界面，显示文件项
     */
    private void initView() {
        // Builds the state views and the list from one layout, then wires the pull-to-refresh
        // callback. The adapter is not set here; init() does that.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.vr_view_file_manager, null);
        dataLoadingView = view.findViewById(R.id.dataLoadings);  //加载过度界面
        dataLoadErrorView = view.findViewById(R.id.dataLoadError); //数据加载失败界面
        dataEmptyView = view.findViewById(R.id.dataEmpty); //数据空界面
        real_dataEmpty = view.findViewById(R.id.real_dataEmpty); //数据空界面
        // This call must come after dataEmptyView is assigned, because initHintTxt looks up its
        // text views inside it.
        initHintTxt();    //加载空界面点击语句高亮显示
        disConnectView = view.findViewById(R.id.disConnectView); //断开连接界面
        mList = (PullToRefreshListView) view.findViewById(R.id.list); //设置显示的文件项
        connectDeviceTxt = (TextView) view.findViewById(R.id.connectDeviceTxt);
        connectDeviceTxt.setOnClickListener(this);
        // Only pull-down from the top is enabled. A refresh reloads the current folder without the
        // loading view, so the list stays visible while the pull indicator spins.
        mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                fillDataToList(false);
            }
        });
        // The layout is inflated with no parent, so its root's layout attributes are not applied;
        // addView gives it this FrameLayout's default parameters.
        addView(view);
    }

    /**
     * 加载空界面点击语句高亮显示
     */

    private void initHintTxt() {
        TextView operationOneTxt = (TextView) dataEmptyView.findViewById(R.id.operationOneTxt);   //用户手册提示语
        TextView operationTwoTxt = (TextView) dataEmptyView.findViewById(R.id.operationTwoTxt);   //用户手册提示语
        // The colour is applied to fixed character ranges (21 to 32 here, 9 to 20 below). The
        // layout strings must be at least that long, or setSpan throws IndexOutOfBoundsException.
        Spannable WordtoSpan = new SpannableString(operationOneTxt.getText());  //更改用户手册字体颜色
        WordtoSpan.setSpan(new ForegroundColorSpan(ActivityCompat.getColor(mContext, R.color.operation_state_blue)), 21, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        operationOneTxt.setText(WordtoSpan);
        Spannable WordtoSpan1 = new SpannableString(operationTwoTxt.getText());  //更改用户手册字体颜色
        WordtoSpan1.setSpan(new ForegroundColorSpan(ActivityCompat.getColor(mContext, R.color.operation_state_blue)), 9, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        operationTwoTxt.setText(WordtoSpan1);
    }


    /**
     * 设置数据适配器
     */

    public void init() {
        //初始化adpater
        mAdapter = new MyFileAdaper();
        // Must be called before loadFiles; notifyDataSetChanged and the whole load path use
        // mAdapter without a null check.
        mList.setAdapter(mAdapter);
    }

    /**
     * 更新获取远程文件视图
     */

    public void loadFiles() {
        String path = mUdiskStackTrace.getLastBrowserRecordPath();
        System.out.println("test123 path" + path);
        LogUtils.i(TAG, "load files " + path + "curFileType :");
        // On first use the stack is empty, so the fixed base folder is pushed with selection 0.
        // getLastBrowserRecordPath later returns it with a trailing separator.
        if (path == null) {
            path = "/USB-disk-1/quarolorVR";
            mUdiskStackTrace.addBrowserRecord(path, 0);
        }
        // The local path is not passed on; the load reads the folder from the stack top again.
        getRemoteFileList();
    }


    @Override
    public void switchMode(int mFileMgrMode) {
        // The mode argument is ignored; this only redraws the current listing.
        refreshFileListView();
    }

    @Override
    public void selectAll() {
        if (mFileList != null && mFileList.size() > 0) {
            for (int i = 0; i < mFileList.size(); i++) {
                // Two files whose hashCode values are equal share one key, so they are selected
                // together and counted once.
                map.put(String.valueOf(mFileList.get(i).hashCode()), true);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void unselectAll() {
        if (mFileList != null && mFileList.size() > 0) {
            for (int i = 0; i < mFileList.size(); i++) {
                map.put(String.valueOf(mFileList.get(i).hashCode()), false);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public List<FileInfo> getSelectedFiles() {
        return null;
    }

    @Override
    public void reloadItems() {

    }

    @Override
    public int getSelectCount() {
        int num = 0;
        // The map is cleared whenever a new listing is shown, so only keys from the current
        // listing are counted while true.
        for (Iterator<Map.Entry<String, Boolean>> it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Boolean> entry = it.next();
            // For example, after selectAll on a 5-entry listing followed by a reload of a 3-entry
            // folder, the map is cleared, and later selections count only the new entries.
            if (entry.getValue()) {
                num++;
            }
        }
        return num;
    }


    /**
     * 描述：副线程加载file 列表
     */
    private void getRemoteFileList() {
        try {
            // Three steps: show the loading view on the UI thread, build the explorer on a
            // background thread, then choose the outcome back on the UI thread. continueWith runs
            // each step even when the previous one failed, so the last step sees the failure
            // through task.isFaulted().
            Task.call(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    LogUtils.i(TAG, "get remote file list ");
                    updataFileRecycleView(null, LOADING_FILE);   //加载文件中
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Void, Boolean>() {
                @Override
                public Boolean then(Task<Void> task) throws Exception {
                    // initFileExplorer catches its own checked exceptions, so this step returns
                    // true unless an unchecked exception escapes. An explorer that is still null
                    // then shows up as a failed listing in fillDataToList.
                    initFileExplorer();
                    return true;
                }
            }, Task.BACKGROUND_EXECUTOR).
                    continueWith(new Continuation<Boolean, Void>() {
                        @Override
                        public Void then(Task<Boolean> task) throws Exception {
                            // A faulted setup, or any result other than true, shows the error view
                            // and drops the explorer. Success starts the actual listing with the
                            // loading view kept up.
                            if (task.isFaulted()) {
                                LogUtils.i(TAG, "taks is fault ");
                                updataFileRecycleView(null, SOCKET_ERROR);   //设置加载失败界面
                                fileExplorer = null;    //重置fileExplorer
                            } else if (task.isCompleted() && task.getResult()) {
                                LogUtils.i(TAG, "taks is complete and get result  ");
                                fillDataToList(true);
                            } else {
                                LogUtils.i(TAG, "taks else  ");
                                updataFileRecycleView(null, SOCKET_ERROR);  //设置加载失败界面
                                fileExplorer = null;
                            }
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
        } catch (Exception e) {
            Log.e(TAG, "抛出异常了" + e.getMessage());
            LogUtils.i(TAG, "get remote file list " + e.getMessage());
            updataFileRecycleView(null, SOCKET_ERROR);  //设置加载失败界面
        }

    }


    /**
     * 初始化fileExplorer
     */
    private void initFileExplorer() {
        // The explorer is reused across loads. It is rebuilt only after getRemoteFileList has set
        // it back to null.
        if (fileExplorer == null) {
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
     * describe：根据jackRabbitPath来创建一个jackRabbitFileExplorer
     *
     * @return
     */

    private JackrabbitPath getJackRabbitPath() {
        // The host comes from Utils.getCurrentUrl and the path from PathUtil.appendPath(true,
        // "/"). The remaining two constructor arguments are passed as empty strings.
        String domin = Utils.getCurrentUrl();
        String path = PathUtil.appendPath(true, "/");
        LogUtils.i(TAG, "domian :" + domin);
        return new JackrabbitPath(domin, path, "", "");
    }


    /**
     * Loads the folder on top of the stack. The stack must not be empty, so loadFiles has to run
     * first. showLoadingView is true for navigation (the loading view replaces the list) and false
     * for pull-to-refresh.
     */
    public void fillDataToList(final boolean showLoadingView) {
        // The path is captured now, so the last step can tell whether the user has navigated away
        // while the background listing was running.
        final String curPath = mUdiskStackTrace.getLastBrowserRecordPath();
        LogUtils.i(TAG, "cur path :" + curPath);
        if (showLoadingView) {
            updataFileRecycleView(null, LOADING_FILE);  //加载文件中
        }
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                // This runs on the UI thread and only does work when no explorer exists yet.
                initFileExplorer();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR)
                .continueWith(new Continuation<Void, List<FileInfo>>() {
                    @Override
                    public List<FileInfo> then(Task<Void> task) {
                        try {
                            LogUtils.i(TAG, "get and display view  ");
                            // The stack path always ends in a separator, so only a record of
                            // exactly "/" is listed through "." instead of an absolute cd.
                            if (curPath.equalsIgnoreCase("/")) {
                                LogUtils.i(TAG, "equals ");
                                fileExplorer.cd(".");
                            } else {
                                LogUtils.i(TAG, "un equals ");
                                fileExplorer.cd(curPath);
                            }
                            Log.e("TAG", "要获取列表了");
                            List<FileInfo> fileList = fileExplorer.ls("-l");
                            // Entries whose names start with a dot are removed first.
                            // FileDateSorter(false) then orders the rest by date before the list
                            // is handed back.
                            fileList = Utils.removeFileStartWithPoint(fileList); //过滤所有以.开头的文件
                            Log.e("TAG", "要进入排序了");
                            FileDateSorter fileDateSorter = new FileDateSorter(false);
                            Collections.sort(fileList, fileDateSorter);
                            return fileList;
                        } catch (Exception e) {
                            LogUtils.i(TAG, "抛出异常了111111" + e.getMessage());
                            return null;
                        }

                    }
                }, Task.BACKGROUND_EXECUTOR)
                .continueWith(new Continuation<List<FileInfo>, Void>() {
                    @Override
                    public Void then(Task<List<FileInfo>> task) {
                        // Results for a folder the user has already left are dropped. For example,
                        // if the load for /a/ is still running when the user opens /a/b/, the /a/
                        // result returns here without touching the views.
                        if (!curPath.equals(mUdiskStackTrace.getLastBrowserRecordPath())) {
                            return null;
                        }
                        if (task.isCompleted() && task.getResult() != null) {
                            Log.e("TAG", "正常显示");
                            mFileList = task.getResult();
                            // Selections refer to the previous listing, so they are cleared
                            // together with the list swap.
                            map.clear();
                            mIsRoot = isRootPath(mUdiskStackTrace.getLastBrowserRecordPath());

                            updataFileRecycleView(task.getResult(), ALL_NORMAL);  //更新文件显示列表
                        } else {
                            Log.e("TAG", "非正常显示");
                            mIsRoot = isRootPath(mUdiskStackTrace.getLastBrowserRecordPath());

                            // The old mFileList is passed back in and stays in the adapter; only
                            // the error view is shown.
                            updataFileRecycleView(mFileList, SOCKET_RIGHT_GET_DATA_ERROR);  //更新文件显示列表
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    private void initFilelist() {
        try {
            mFileList = fileExplorer.ls("-l");
        } catch (AccessViolationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {  //所有组件的点击事件
        switch (v.getId()) {
            case R.id.connectDeviceTxt:
                break;
            default:

                break;

        }
    }


    //更新显示的视图状态
    private void updataFileRecycleView(List<FileInfo> list, int socketStatus) {
        // The list parameter is not read; the branches below decide from mFileList. Every view is
        // hidden first, so the branch below leaves at most one of them visible.
        Log.e("TAG", "更新recyclerView的显示");
        //先全部设置隐藏
        dataLoadingView.setVisibility(View.GONE);
        dataLoadErrorView.setVisibility(View.GONE);
        dataEmptyView.setVisibility(View.GONE);
        real_dataEmpty.setVisibility(View.GONE);
        disConnectView.setVisibility(View.GONE);
        mList.setVisibility(View.GONE);

        if (socketStatus == ALL_NORMAL) {     //socket socketStatus  ，status=2 表示所有数据接口请求成功
            if (mFileList != null && mFileList.size() > 0) {
                isExistVrPath = true;
                LogUtils.i(TAG, "all normal size > 0");
                mList.setVisibility(View.VISIBLE);
            } else {
                // An empty result shows real_dataEmpty once any earlier listing had entries.
                // Before that it shows dataEmptyView, the hint screen set up by initHintTxt.
                if (isExistVrPath) {
                    real_dataEmpty.setVisibility(View.VISIBLE);  //当前路径为空
                } else {
                    LogUtils.i(TAG, "all normal size = 0");
                    dataEmptyView.setVisibility(View.VISIBLE);   //添加文件夹保存路径
                }
            }

            // The success and both error states end with loadFinish, which stops the pull
            // indicator and redraws the list. The disconnected and loading states leave the
            // indicator as it is.
            loadFinish();
        } else if (socketStatus == SOCKET_ERROR) {

            dataLoadErrorView.setVisibility(View.VISIBLE);
            loadFinish();
        } else if (socketStatus == SOCKET_RIGHT_GET_DATA_ERROR) {

            dataLoadErrorView.setVisibility(View.VISIBLE);
            loadFinish();
        } else if (socketStatus == DISCONNECTED) {
            disConnectView.setVisibility(View.VISIBLE);
        } else if (socketStatus == LOADING_FILE) {   //其他请求获取远程数据的

            dataLoadingView.setVisibility(View.VISIBLE);
        }
    }

    private void loadFinish() {
        // Stops the pull-to-refresh animation, whatever the outcome was.
        mList.onRefreshComplete();
        String path = mUdiskStackTrace.getLastBrowserRecordPath();
        LogUtils.i(TAG, "path :" + path + "root path :");
        if (path != null) {
            // Closes any open per-item bottom bar by resetting the stored position after each
            // load.
            mShowBottomPosition = -1;
            LogUtils.i(TAG, "path :" + path + "data :" + String.valueOf(mFileList));
            refreshFileListView();
            if (mFileList != null && mFileList.size() > 0) {
                for (int i = 0; i < mFileList.size(); i++) {
                    LogUtils.i(TAG, "data name :" + mFileList.get(i).getName());
                }
            }
        }
    }

    /**
     * Redraws the adapter. If the user has just gone up a level, this also restores the parent's
     * scroll position. An empty or null listing returns right after the redraw.
     */
    public void refreshFileListView() {
        notifyDataSetChanged();
        String path = getLastBrowserRecordPath();
        LogUtils.i("ScanDevice", "refresh file list view path :" + path + "  curFileType : ");
        if (mFileList == null || mFileList.size() == 0) {    //如果刷新的文件类型没有文件，直接返回
            return;
        }

        //这部分代码是为了上溯文件夹的时候，顺便高亮上次操作过的文件
        LogUtils.i(TAG, "refresh file list :" + lastBrowseFolderName);
        if (!lastBrowseFolderName.equals("")) {

            for (int i = 0; i < mFileList.size(); i++) {

                //如果检测以前操作过该文件夹，则让其处于显示状态
                LogUtils.i(TAG, "refresh file :" + mFileList.get(i).getPath() + "mPosition :" + mSelectPosition + "file path :" + mFileList.get(i).getPath());
                // The loop decides on the first entry. If that entry's path equals the folder just
                // left, the name is cleared and no scroll is posted. Otherwise, when a position is
                // pending, one delayed scroll is posted and the loop stops.
                if (lastBrowseFolderName.equals(mFileList.get(i).getPath())) {
                    //把全局变量还原
                    lastBrowseFolderName = "";
                    break;
                } else {
                    if (mSelectPosition != -1) {
                        LogUtils.i(TAG, "adapter selection :" + mSelectPosition);
                        // The 500 ms delay lets the list lay out the new data before it is
                        // scrolled.
                        mList.getRefreshableView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mList.getRefreshableView().requestFocusFromTouch();
                                // Header views come before adapter rows. For example, with one
                                // header and mSelectPosition 3, the list selects row 4, which is
                                // the fourth entry.
                                mList.getRefreshableView().setSelection(mList.getRefreshableView().getHeaderViewsCount() + mSelectPosition);
                                mSelectPosition = -1;
                            }
                        }, 500);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Caches the child views of one row so that recycled rows skip findViewById. It is stored as
     * the row view's tag.
     */
    public final class ViewHolder {
        public ImageView mFileIcon; //显示文件的图标
        public TextView mFileName; //显示文件的名字
        public TextView mFileSize; //显示文件的大小
        public CheckBox mSelectedButton; //进入选择模式的按钮
        public TextView mFileDate; //显示文件的时间
        public LinearLayout mGoImage;  //进入下一个路径
        public RelativeLayout topRelative;
        public ImageView statusArrorImg;

        public LinearLayout bottom_action_bar;
        public LinearLayout op_download;
        public LinearLayout op_shared;
        public LinearLayout op_cpTo;
        public LinearLayout op_delete;
        public LinearLayout op_more;

    }

    /**
     * Uses mAdapter without a null check, so init() must have run.
     */
    public void notifyDataSetChanged() {
        LogUtils.i(TAG, "m order status :");
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Draws mFileList rows. Only a tap on a row's top area acts, opening the entry through
     * openFile.
     */
    public class MyFileAdaper extends BaseAdapter implements View.OnClickListener {


        private LayoutInflater layoutInflater;
        private int photoWidth;
        private int photoHeight;
        private ItemMoreOperationPop itemMoreOperationPop;

        public MyFileAdaper() {
            layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Both sizes are 40 dp converted to pixels for this display.
            photoWidth = BitmapUtil.dip2px(GetVrFileView.this.getContext(), 40f);
            photoHeight = BitmapUtil.dip2px(GetVrFileView.this.getContext(), 40f);
        }

        @Override
        public int getCount() {
            // Returns 0 while no listing has loaded, so getItem is never asked for a position in a
            // null list.
            return mFileList == null ? 0 : mFileList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; otherwise the holder is
            // taken back from the view's tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.adapter_data, parent, false);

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
            FileCategory type = item.category();

            holder.mFileName.setVisibility(View.VISIBLE);
            holder.mSelectedButton.setVisibility(View.GONE);
            holder.mFileDate.setVisibility(View.VISIBLE);
            holder.mFileSize.setVisibility(View.VISIBLE);

            if (type == FileCategory.IMAGE) { //描述：设置图标，是图片显示缩略图
                updatePicIcons(holder.mFileIcon, item);
            } else {

                // A recycled row may still have an image request in flight. Clearing it stops a
                // late thumbnail from replacing this entry's icon.
                Glide.clear(holder.mFileIcon);
                int iconId = Utils.getFileLogo(item);
                holder.mFileIcon.setImageResource(iconId);
            }

            String name = item.getName();
            holder.mFileName.setText(name);
            holder.mFileDate.setText(Utils.timeFormat(item.lastModified().getTimeInMillis()));
            if (!item.isDir()) {  //描述：设置文件大小，日期，没有子目录

                holder.mGoImage.setVisibility(View.VISIBLE);
                holder.mFileSize.setVisibility(View.VISIBLE);
                String fileSizeStr = FileInfoUtils.convertFileSize(item.size(), 2);
                holder.mFileSize.setText(fileSizeStr);
            } else {    //描述：文件夹

                FileInfo dir = item;
                String currPath = dir.getPath();
                holder.mGoImage.setVisibility(View.VISIBLE);
                // At the root, folders are drawn as storage entries. The total is size / 1024 /
                // 1024 with two decimals, so a size of 2097152 shows 2.00. The free amount is
                // formatted from a literal 0 and shows 0.00. String.format uses the default
                // locale, so the decimal separator can be a comma.
                if (mIsRoot) {
                    holder.mFileSize.setVisibility(View.VISIBLE);
                    holder.mFileDate.setVisibility(View.GONE);
                    holder.mFileSize.setText(mContext.getString(R.string.DM_Capacity_Sum_Size) + String.format("%.2f", dir.size() * 1.0 / 1024.0 / 1024.0) + "GB，" + mContext.getString(R.string.DM_Capacity_Free_Size) + String.format("%.2f", 0D) + "GB");
                    holder.mFileIcon.setImageResource(R.mipmap.storage_internal);
                    holder.mGoImage.setVisibility(View.INVISIBLE);

                } else {

                    holder.mFileSize.setVisibility(View.GONE);
                    holder.mFileDate.setVisibility(View.VISIBLE);
                    holder.mFileIcon.setImageResource(R.mipmap.bt_download_manager_folder_new);

                }
            }
            Log.i("Visible", " cur file type :");

            // Listeners and position tags are set again on every bind, because a recycled row may
            // have belonged to another position.
            holder.mSelectedButton.setTag(R.id.tag_first, position);
            holder.mSelectedButton.setOnClickListener(this);

            holder.topRelative.setTag(R.id.tag_first, position);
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


            // These assignments run last, so the arrow and the action bar stay hidden whatever the
            // branches above set.
            holder.mGoImage.setVisibility(View.GONE);
            holder.bottom_action_bar.setVisibility(View.GONE);

            return convertView;
        }


        @Override
        public void onClick(View v) {
            // Every view that registers this listener in getView carries an Integer under
            // tag_first, so the cast holds.
            final int position = (Integer) v.getTag(R.id.tag_first);
            // Only the row's top area acts. Clicks on the checkbox, arrow and action-bar buttons
            // reach this method but do nothing.
            if (v.getId() == R.id.topRelative) {

                openFile(mFileList.get(position));

            }
        }

        //设置图标，是图片显示缩略图
        private void updatePicIcons(final ImageView iconview, FileInfo item) {
            String uri = Utils.getCurrentUrl();
            // With no current host the icon is left as it is, and no request is made.
            if (!TextUtils.isEmpty(uri)) {
                LogUtils.i("DATA", "222 uri :" + uri);
                String path = "http://" + uri + FileInfoUtils.encodeUri(item.getPath());
                LogUtils.i(TAG, "path :" + path);
                // The image is fetched over HTTP from the encoded file path and cached as source
                // bytes on disk. The memory cache is skipped, and the fail drawable is shown if
                // the load errors.
                Glide.with(mContext)
                        .load(path)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)  //缓存磁盘数据
                        .skipMemoryCache(true)
                        .centerCrop()
                        .error(R.drawable.filemanager_photo_fail)
                        .crossFade()
                        .thumbnail(1.0f)
                        .into(iconview);
            }
        }
    }


    /**
     * Goes into a folder. It pushes a record for the folder and stores the current scroll position
     * in it, so toUpperPath can restore the parent's position later.
     */
    private void gotoSubPatg(FileInfo item) {
        int i = 0, pos = 0;
        FileInfo f;
        // Finds the first entry with the same name. If none is found, pos stays 0.
        while (i < mFileList.size()) {
            f = mFileList.get(i);
            if (item.getName().equals(f.getName())) {
                pos = i;
                break;
            }
            i++;
        }
        // The record starts with selection pos + 1 (for example, 5 for an entry at index 4).
        // saveCurrentRecodeStatu then replaces it with the first visible position of the parent
        // list.
        this.addBrowserRecord(item.getPath(), pos + 1);
        int firstVisiblePosition = mList.getRefreshableView().getFirstVisiblePosition();   //保存的位置不准确
        this.saveCurrentRecodeStatu(firstVisiblePosition);
        LogUtils.i("Selection", "first visible position :" + firstVisiblePosition);
        fillDataToList(true);

        // This runs right after the load is started, before its result arrives, so the new listing
        // appears scrolled to the top.
        mList.getRefreshableView().setSelection(0);
    }


    /**
     * The category is checked before isDir. Images and videos open in a viewer, folders are
     * entered, and any other entry does nothing.
     */
    private void openFile(FileInfo fileInfo) {
        if (fileInfo.category() == FileCategory.IMAGE) {
            showPlaybackSource(fileInfo);
        } else if (fileInfo.category() == FileCategory.VIDEO) {
            showPlaybackSource(fileInfo);
        } else if (fileInfo.isDir()) {
            gotoSubPatg(fileInfo);
        }
    }


    /**
     * 展示文件回放视图
     */
    private void showPlaybackSource(FileInfo fileInfo) {
        if (fileInfo.category() == FileCategory.VIDEO) {
            String path = "http://" + Utils.getCurrentUrl() + FileInfoUtils.encodeUri(fileInfo.getPath());
            mContext.startActivity(GoogleVrSdkVideoPlayerActivity.newIntent(mContext, path));
        } else {
            String path = "http://" + Utils.getCurrentUrl() + FileInfoUtils.encodeUri(fileInfo.getPath());
            mContext.startActivity(GoogleVrPanoramaActivity.newIntent(mContext, path));
        }
    }


    /**
     * Inserts at a given stack index instead of on top. The index must be between 0 and the stack
     * size, or ArrayList.add throws.
     */
    private void addBrowserRecord(String path, int selection, int index) {
        mUdiskStackTrace.addBrowserRecord(path, selection, index);
    }

    public void addBrowserRecord(String path, int selection) {
        mUdiskStackTrace.addBrowserRecord(path, selection);
    }

    private BrowserRecord removeLastBrowserRecord() {
        return mUdiskStackTrace.removeLastBrowserRecord();
    }

    private void saveCurrentRecodeStatu(int selection) {
        mUdiskStackTrace.saveCurrentRecodeStatu(selection);
    }

    private BrowserRecord getLastBrowserRecord() {
        return mUdiskStackTrace.getLastBrowserRecord();
    }

    private String getLastBrowserRecordPath() {
        return mUdiskStackTrace.getLastBrowserRecordPath();
    }

    public void clearAllBrowserRecord() {
        mUdiskStackTrace.clearAllBrowserRecord();
    }

    public String getCurrentPath() {
        // Returns the top path with its trailing separator, or null when nothing has been pushed.
        return mUdiskStackTrace != null ? mUdiskStackTrace.getLastBrowserRecordPath() : null;
    }

    /**
     * 判断是否是根目录
     *
     * @param path
     * @return
     */
    public boolean isRootPath(String path) {
        String rootPath = "/USB-disk-1/quarolorVR/";

        // Also true for a null or blank path or a missing explorer. Otherwise the path must equal
        // the root exactly, trailing separator included.
        return path == null || path.trim().length() == 0 || fileExplorer == null || rootPath.equals(path);
    }

    /**
     * 回退路径
     */
    public void toUpperPath() {
        // Does nothing while one record or none is left, so the base folder is never popped. The
        // popped record's path and selection drive the highlight and scroll in refreshFileListView
        // after the reload.
        if (mUdiskStackTrace.size() > 1) {
            BrowserRecord removeBrowse = removeLastBrowserRecord();
            LogUtils.i(TAG, "remove browser path:" + removeBrowse.mPath + "　selection :" + removeBrowse.mSelection);
            lastBrowseFolderName = "";
            //下面这部分代码是为了把删除目录的上一个目录高亮显示
            if (removeBrowse.mPath != null) {
                lastBrowseFolderName = removeBrowse.mPath;
            }
            mSelectPosition = removeBrowse.mSelection;
            LogUtils.i(TAG, "path: " + lastBrowseFolderName + " selection :" + removeBrowse.mSelection);
            fillDataToList(true);
        }
    }

    /**
     * A stack kept in an ArrayList whose last element is the top. Reading or removing on an empty
     * stack returns null, and updating the top does nothing.
     */
    private static class BrowserStack {

        private final ArrayList<BrowserRecord> mUdiskStackTrace = new ArrayList<BrowserRecord>();

        /**
         * The path is always given a trailing separator, so a record stored as
         * "/USB-disk-1/quarolorVR" is read back as "/USB-disk-1/quarolorVR/", which is the exact
         * form isRootPath compares against. Returns null when the stack is empty.
         */
        private BrowserStack() {
        }

        private void addBrowserRecord(String path, int selection, int index) {
            BrowserRecord br = new BrowserRecord();
            br.mPath = path;
            br.mSelection = selection;
            mUdiskStackTrace.add(index, br);
        }

        public void addBrowserRecord(String path, int selection) {
            BrowserRecord br = new BrowserRecord();
            br.mPath = path;
            br.mSelection = selection;
            mUdiskStackTrace.add(br);
        }

        private BrowserRecord removeLastBrowserRecord() {
            // Removes and returns the top record, or null when the stack is empty.
            return mUdiskStackTrace.size() > 0 ? mUdiskStackTrace.remove(mUdiskStackTrace.size() -
                    1) : null;
        }

        private void saveCurrentRecodeStatu(int selection) {
            // Overwrites the top record's selection. gotoSubPatg calls it right after pushing, so
            // the value lands in the new folder's record.
            if (mUdiskStackTrace.size() > 0) {
                mUdiskStackTrace.get(mUdiskStackTrace.size() - 1).mSelection = selection;
            }
        }

        private BrowserRecord getLastBrowserRecord() {
            return mUdiskStackTrace.size() > 0 ? mUdiskStackTrace.get(mUdiskStackTrace.size() - 1)
                    : null;
        }

        private String getLastBrowserRecordPath() {
            String s = null;
            if (mUdiskStackTrace.size() > 0) {
                BrowserRecord rec = mUdiskStackTrace.get(mUdiskStackTrace.size() - 1);
                if (rec != null) {
                    s = rec.mPath.endsWith(File.separator) ? rec.mPath : rec.mPath + File.separator;
                }
            }
            return s;
        }

        public void clearAllBrowserRecord() {
            mUdiskStackTrace.clear();
        }

        public int size() {
            return mUdiskStackTrace.size();
        }

        /**
         * Returns the internal list itself, so changes made by the caller change the stack.
         */
        public ArrayList<BrowserRecord> getTrace() {
            return mUdiskStackTrace;
        }
    }

    /**
     * After gotoSubPatg, mSelection holds the parent's first visible position at the moment the
     * folder was entered.
     */
    private static class BrowserRecord {
        // Path of the browsed folder
        public String mPath;
        // Selected list position for this record
        public int mSelection;
    }

    /**
     * Reports the root flag from the last finished load.
     */
    public boolean ismIsRoot() {
        return mIsRoot;
    }

    /**
     * Clears the latch, so the next successful empty listing shows the hint screen (dataEmptyView)
     * again.
     */
    public void initIsExistVrPath() {
        isExistVrPath = false;
    }
}
