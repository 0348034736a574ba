/*
 * Drives a local file browser for choosing files to upload to a remote HTTP path. A BrowserStack
 * of visited paths, seeded with the virtual root /multisdcard/, decides what is listed. The root
 * shows the primary and secondary storage cards, and any other path shows its non-hidden children.
 * Each listing runs on a Bolts background task, and the result reaches the LocalDirCallbackView on
 * the UI thread. mStatus switches between browsing (0) and selection (1). Selection works on
 * mFiles, the files-only copy of the shown list mData. uploadSelects enqueues the selected files
 * with UploadManager once the target path has come back through doCopy.
 */
package com.quarolor.quarolor.upload.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.quarolor.quarolor.upload.callback.LocalDirCallbackView;
import com.quarolor.quarolor.upload.model.BrowserStack;
import com.quarolor.quarolor.upload.model.IBigDir;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.IBigFile;
import com.quarolor.utils.utils.FileUtil;
import com.quarolor.utils.utils.IBigFileCategoryType;
import com.quarolor.utils.utils.IBigFileTypeUtils;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.SDCardUtil;
import com.quarolor.webdav.activity.ChooseCopyPathActivity;
import com.quarolor.webdav.iinterface.CopyFileCallback;
import com.quarolor.webdav.upload.uploadmanager.UploadManager;
import com.quarolor.webdav.utils.Utils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class LocalDirPresenter implements CopyFileCallback {

    private final String TAG = LocalDirPresenter.class.getSimpleName();
    private List<IBigFile> mData; // 当前界面所显示的列表
    /**
     * Virtual root: when it is the path being listed, getFileDatabyRootPath returns the
     * storage-card entries instead of reading the file system.
     */
    private final String mRootPath = "/multisdcard/";
    public static final String mMultSDCardFlag = "/multisdcard/";

    /**
     * History of entered directories, each record holding a path and a list position. The bottom
     * record is the root pushed by the constructor, and its size decides isRootDir and how far
     * back navigation goes.
     */
    private BrowserStack mBrowserStack;
    private LocalDirCallbackView mView;
    private boolean mJustShowDir = false;
    private String curPath;
    private int mStatus = 0; //显示的列表的状态，如果是编辑则为1
    private String mPath; //选择要上传在webdav中的路径
    private Intent mIntent;
    private int mCheck_status = 1;// 1表示都没有选中，0表示全选中，2表示选中一些
    private Context mContext;
    /**
     * Selection-mode list made of the non-directory entries of mData, rebuilt by switchToEditMode.
     * Click positions and selection flags in selection mode refer to this list.
     */
    private List<IBigFile> mFiles;

    /**
     * Card paths read once at construction for the root listing, while getAllSdcard asks
     * SDCardUtil again on each call.
     */
    private String mPrimarySdcard;
    private String mSavedSdcard;

    public LocalDirPresenter(Context context) {
        mContext = context;
        mBrowserStack = new BrowserStack();
        mData = new ArrayList<IBigFile>();
        mFiles = new ArrayList<IBigFile>();
        // The root record has to be on the stack before any navigation, so the stack never becomes
        // empty.
        initBrowserStack();
        initSdcardStr();
    }

    private void initBrowserStack() {
        mBrowserStack.addBrowserRecord(mRootPath, 0);
    }

    private void initSdcardStr() {
        // Concatenating with an empty string keeps these fields non-null; a null result becomes
        // the text "null".
        mPrimarySdcard = "" + SDCardUtil.getPrimarySDCard();
        mSavedSdcard = "" + SDCardUtil.getSlaverSDCard();
    }

    public void attachView(LocalDirCallbackView view) {
        mView = view;
    }

    /**
     * 加载数据
     */
    public void loadData() {
        mView.showLoading();
        // The listing is read on the background executor and the continuation runs on the UI
        // thread, so the view is only touched from the UI thread.
        Task.call(new Callable<List<IBigFile>>() {
            @Override
            public List<IBigFile> call() {
                return getRemoteList();
            }
        }, Task.BACKGROUND_EXECUTOR)
                .continueWith(new Continuation<List<IBigFile>, Object>() {
                    @Override
                    public Object then(Task<List<IBigFile>> task) throws Exception {
                        // A null result or an unfinished task shows the empty view. mData keeps
                        // its previous content in those cases and in the empty-list case.
                        if (task.isCompleted() && task.getResult() !=null) {
                            if (task.getResult().size() == 0) {
                                mView.showEmpty();
                            } else {
                                mData = task.getResult();
                                mView.updataListView(task.getResult(), false);
                            }
                        } else {
                            mView.showEmpty();
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);

    }

    private List<IBigFile> getRemoteList() {
        return getFileDatabyRootPath(mRootPath);
    }

    /**
     * For the root, builds one IBigDir for each non-empty card path, primary first; for any other
     * path, lists its children in listFiles order. Also stores path in the curPath field.
     */
    private List<IBigFile> getFileDatabyRootPath(final String path) {
        List<IBigFile> fileItemList = new ArrayList<>();
        curPath = path;
        LogUtils.i(TAG, " current path is :" + path);
        if (mRootPath.equals(path)) {
            if (!TextUtils.isEmpty(mPrimarySdcard)) {
                IBigDir inner = new IBigDir();
                inner.mIsSDCardPath = true;
                inner.initLocalFileByPath(mPrimarySdcard);
                fileItemList.add(inner);
            }
            if (!TextUtils.isEmpty(mSavedSdcard)) {
                IBigDir outter = new IBigDir();
                outter.mIsSDCardPath = true;
                outter.initLocalFileByPath(mSavedSdcard);
                fileItemList.add(outter);
            }
        } else {
            File fileRoot = new File(path);

            FileFilter filter = new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Drops names starting with a dot; when mJustShowDir is set, files are dropped
                    // as well.
                    return !pathname.getName().startsWith(".") && (!mJustShowDir || pathname.isDirectory());
                }
            };

            File[] files = fileRoot.listFiles(filter);
            // listFiles returns null when the path is not a readable directory, which yields an
            // empty list.
            if (files != null) {
                for (File file : files) {
                    IBigFile item;
                    // Directories get the directory category and the dir flag set explicitly;
                    // files get a category derived from their name.
                    if (file.isDirectory()) {
                        item = new IBigDir();
                        item.mType = IBigFileCategoryType.E_XLDIR_CATEGORY;
                        item.setDir(true);
                    } else {
                        item = new IBigFile();
                        item.mType = IBigFileTypeUtils.getFileCategoryTypeByName(file.getName());
                    }
                    item.mLastModify = file.lastModified();
                    item.mPath = file.getAbsolutePath();
                    item.mSize = file.length();
                    item.mName = file.getName();
                    fileItemList.add(item);
                }
            }
        }

        return fileItemList;
    }

    /**
     * 调转上几层
     *
     * @param step 从当前点向上数的层数
     */
    public void toUpperPathStep(int step) {
        // Turns a count of levels up into a stack index: with 4 records and step 1 the index is 2,
        // so one record is removed.
        toUpperPath(mBrowserStack.size() - step - 1);
    }

    /**
     * 跳转到浏览记录中指定下标的目录
     * @param index
     */
    public void toUpperPath(int index) {

        //下标超出范围则不做处理
        if (index >= 0 && index < mBrowserStack.size()) {
            // Pops records until the one at index is on top; index 0 returns to the root listing.
            while (mBrowserStack.size() - 1 > index) {
                mBrowserStack.removeLastBrowserRecord();
            }
            fillDataToList();
            mBrowserStack.getLastBrowserRecord();
        }
    }

    /**
     * 设置当前的状态，并显示出来
     */
    public void fillDataToList() {
        // The top path is captured before the task starts, so the continuation builds the
        // breadcrumb for the directory that was actually listed.
        final String curPath = mBrowserStack.getLastBrowserRecordPath();
        mView.showLoading();
        Task.call(new Callable<List<IBigFile>>() {
            @Override
            public List<IBigFile> call() throws Exception {
                return getFileDatabyRootPath(curPath);
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<List<IBigFile>, Object>() {
            @Override
            public Object then(Task<List<IBigFile>> task) {
                if (task.isCompleted()) {
                    mData = task.getResult();
                    // An empty directory shows the empty view and leaves the breadcrumb unchanged.
                    if (mData == null || mData.size() == 0) {
                        mView.showEmpty();
                    } else {
                        // The relative path starts with a slash, so split gives a leading empty
                        // element that copyOfRange skips: /0/DCIM gives ["", "0", "DCIM"] and the
                        // bar shows 0 and DCIM. A path made only of slashes splits to an empty
                        // array, which is passed as is because copyOfRange(1, 0) would throw.
                        String[] split = getRelativePath(curPath).split("/");
                        if (split.length == 0) {
                            mView.updataPathView(split);
                        } else {
                            String[] relatives = Arrays.copyOfRange(split, 1, split.length);
                            mView.updataPathView(relatives);
                        }
                        mView.updataListView(mData, false);
                    }
                } else {
                    mView.showEmpty();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * position indexes mData in browsing mode but mFiles in selection mode, matching the list that
     * switchToEditMode displays.
     */
    public void clickListViewItem(int position) {
        IBigFile file = mData.get(position);
        switch (mStatus) {
            case 0:// 普通模式
                if (file.isDir()) {
                    gotoSubPatg(file);
                }
                break;
            case 1:// 选择模式
                // Toggles the file and recomputes mCheck_status. It then shows the upload bar on a
                // selection, or hides it once nothing is selected.
                mFiles.get(position).setSelected(!mFiles.get(position).isSelected());
                updataCheckStatus();
                if (mFiles.get(position).isSelected()) {
                    mView.showUploadLayout();
                } else {
                    if (mCheck_status == 1) {
                        mView.hideUploadLayout();
                    }
                }
                mView.updataListView(null, true);
                break;
        }
    }

    /**
     * 记录当前的位置，并进入下一层目录
     * @param bean
     */
    private void gotoSubPatg(IBigFile bean) {
        // Called before the push, while the top record is still the directory being left.
        mView.updataFirstVisblePositon();

        // The pushed record stores the entry's path and its index in mData. If no path matches,
        // nothing is pushed and the current directory is simply reloaded.
        for (IBigFile item : mData) {
            if (item.getPath().equals(bean.getPath())) {
                mBrowserStack.addBrowserRecord(item.getPath(), mData.indexOf(item));
                break;
            }
        }
        fillDataToList();
    }

    public void saveCurrentPosition(int visibleFirstPosition) {
        mBrowserStack.saveCurrentRecodeStatu(visibleFirstPosition);

    }

    /**
     * True while only the root record is on the stack.
     */
    public boolean isRootDir() {
        boolean state = true;
        if (mBrowserStack.size() > 1) {
            state = false;
        }
        return state;
    }

    /**
     * Back action: in selection mode it only leaves selection mode; otherwise it pops one level
     * and never goes below the root.
     */
    public void toUpperPath() {
        if (mStatus == 1) {
            switchToNormalMode();
        } else {
            if (mBrowserStack.size() > 1) {
                mBrowserStack.removeLastBrowserRecord();
                fillDataToList();
            }
        }
    }

    /**
     * Clears every file's selection and redisplays mData, the full listing including directories.
     */
    private void switchToNormalMode() {
        mStatus = 0;
        switchAllCheckStatus(false);
        mView.switchCheckAllButtonVisible(mStatus);
        mView.updataListView(mData, false);
    }

    /**
     * 根据传进来的路径，转化成相对路径显示出来
     * @param path
     * @return
     */
    public String getRelativePath(String path) {
        // Removes the bottom record's path minus its trailing slash, using replaceFirst (which
        // treats it as a regular expression), then lets strokePath remove the card's parent
        // directory. For example, /storage/emulated/0/DCIM does not contain /multisdcard, and
        // strokePath then turns it into /0/DCIM.
        String format = path;

        List<BrowserStack.BrowserRecord> record = mBrowserStack.getTrace();

        String rootDir = mRootPath;
        System.out.println("rrr 11:" + rootDir);
        if (!record.isEmpty()) {
            rootDir = record.get(0).mPath;
        }
        if (rootDir.charAt(rootDir.length() - 1) == '/') {
            rootDir = rootDir.substring(0, rootDir.length() - 1);
        }
        format = format.replaceFirst(rootDir, "");

        if (mRootPath.contains(rootDir)) {
            format = strokePath(format);
        }
        return format;
    }

    /**
     * For each card path, parentDir is its text up to the last slash before the final character,
     * so /storage/emulated/0/ and /storage/emulated/0 both give /storage/emulated. The first card
     * whose parentDir occurs in path has that prefix removed from path.
     */
    private String strokePath(String path) {

        List<String> list = getAllSdcard();
        for (int i = 0; i < list.size(); i++) {
            String sdcardPath = list.get(i);
            String parentDir = sdcardPath.substring(0, sdcardPath.substring(0, sdcardPath.length() - 1).lastIndexOf("/"));
            if (path.contains(parentDir)) {
                path = path.replace(sdcardPath.substring(0, parentDir.length()), "");
                break;
            }
        }
        return path;
    }

    /**
     * Reads both card paths fresh and keeps those longer than one character after trimming,
     * primary first. The result can hold zero, one or two entries.
     */
    public List<String> getAllSdcard() {
        String innerSDCardPath = SDCardUtil.getPrimarySDCard();
        String outerSDCardPath = SDCardUtil.getSlaveSDCard();
        List<String> mSdcardPaths = new ArrayList<String>();
        if (innerSDCardPath != null && innerSDCardPath.trim().length() > 1)
            mSdcardPaths.add(innerSDCardPath);
        if (outerSDCardPath != null && outerSDCardPath.trim().length() > 1)
            mSdcardPaths.add(outerSDCardPath);
        return mSdcardPaths;
    }

    public void onItemLongClick(int position) {
        switch (mStatus) {
            case 0:// 普通模式
                switchToEditMode();
                break;
        }
    }

    /**
     * Rebuilds mFiles from the non-directory entries of mData in their original order and displays
     * only those.
     */
    public void switchToEditMode() {
        mStatus = 1;
        mFiles.clear();
        mView.switchCheckAllButtonVisible(mStatus);
        for (IBigFile bean : mData) {
            if (!bean.isDir()) {
                mFiles.add(bean);
            }
        }
        mView.updataListView(mFiles, true);
    }

    public void checkOrUncheckAll() {

        switch (mCheck_status) {
            case 0:// 只有选中状态能够进行反选
                switchAllCheckStatus(false);
                break;
            case 1:
            case 2:// 除了反选状态可以进行全选，其他状态不能使用此功能
                switchAllCheckStatus(true);
                break;
            default:
                break;
        }
    }

    public int getmCheck_status() {
        return mCheck_status;
    }

    /**
     * Only non-directory entries count. The first loop looks for an unselected file and the second
     * for a selected one, so 3 files with 1 selected gives 2. An empty mFiles finds no unselected
     * file and yields 0.
     */
    private void updataCheckStatus() {
        boolean isAllChecked = true;

        boolean checkNo = true;
        for (IBigFile bean : mFiles) {
            if (!bean.isDir() && !bean.isSelected()) {
                isAllChecked = false;
                break;
            }
        }
        if (isAllChecked) {
            mCheck_status = 0;
        } else {
            for (IBigFile bean : mFiles) {
                if (!bean.isDir() && bean.isSelected()) {
                    checkNo = false;
                    break;
                }
            }
            if (checkNo) {
                mCheck_status = 1;
            } else {
                mCheck_status = 2;
            }
        }
    }

    /**
     * Sets mCheck_status directly instead of going through updataCheckStatus, and shows or hides
     * the upload bar to match.
     */
    public void switchAllCheckStatus(boolean isChecked) {
        for (IBigFile bean : mFiles) {
            if (!bean.isDir()) {
                bean.setSelected(isChecked);
            }
        }
        if (isChecked) {
            mCheck_status = 0;
            mView.showUploadLayout();
        } else {
            mCheck_status = 1;
            mView.hideUploadLayout();
        }
        mView.updataListView(null, true);
    }

    /**
     * Opens the path chooser with this presenter as its CopyFileCallback; the chosen path comes
     * back through doCopy.
     */
    public void choiceUploadPath() {
        mIntent = ChooseCopyPathActivity.newIntent(mContext, LocalDirPresenter.this);
        mView.toOtherActivity(mIntent);
    }

    @Override
    public void doCopy(String path) {
        // Stored even when blank; the view is updated only for a non-blank path.
        mPath = path;
        if (path != null && path.trim().length() > 0) {
            mView.updataTextPath(path);
        }
    }

    public void uploadSelects(String path) {
        mPath = path;
        // The path needs at least two characters after trimming; a shorter path only shows the
        // prompt toast.
        if (mPath != null && mPath.trim().length() >= 2) {
            String upload = "http://" + Utils.getCurrentUrl() + path;
            upload.substring(0, upload.length() - 1);
            UploadManager.Request request = null;
            List<IBigFile> mSelectedList = getSelectList();
            if (getSelectList() != null && getSelectList().size() > 0) {
                for (int i = 0; i < mSelectedList.size(); i++) {
                    request = new UploadManager.Request(Uri.parse(upload + FileUtil.getFileNameFromPath(mSelectedList.get(i).getPath())),
                            GlobalApplication.getInstance());
                    // The local source is a file URI built from the entry's absolute path.
                    Uri uri = Uri.parse("file://" + mSelectedList.get(i).getPath());
                    LogUtils.i("upload", "path :" + mSelectedList.get(i).getPath() + "   " + upload.substring(0, upload.length() - 1));
                    request.setFileUri(uri)
                            .setMimeType("application/octet-stream")
                            .setNotificationVisibility(View.GONE);
                    UploadManager.getUploadManger(GlobalApplication.getInstance()).enqueue(request);
                }
            }
            // The toast and finishPager run whenever the path is accepted, including when no file
            // is selected.
            mView.showToast("添加至上传列表");
            mView.finishPager();
        } else {
            mView.showToast("请先选择上传的路径");
        }
    }

    /**
     * Builds a new list of the selected entries of mFiles in list order, rebuilt on every call.
     */
    public List<IBigFile> getSelectList() {
        List<IBigFile> list = new ArrayList<>();
        for (IBigFile bean : mFiles) {
            if (bean.isSelected()) {
                list.add(bean);
            }
        }
        return list;
    }
}
