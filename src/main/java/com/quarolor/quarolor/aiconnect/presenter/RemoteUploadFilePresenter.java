/*
 * Browses local storage to pick files and queue them for HTTP upload to a device. Browsing starts
 * at the virtual root "/multisdcard/", which lists the primary and secondary SD cards. Below that
 * root it lists real directory contents and skips hidden entries. A BrowserStack keeps the trail
 * of paths: gotoSubPatg pushes a path, the toUpperPath methods pop paths, and fillDataToList
 * reloads the top path on a background task before handing the result to the view on the UI
 * thread. A picked file goes to ChooseCopyPathActivity, which reports the chosen folder through
 * doCopy, and uploadSelects then queues one UploadManager request per selected file. attachView
 * must come before any call that touches the view.
 */
package com.quarolor.quarolor.aiconnect.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.quarolor.quarolor.upload.model.BrowserStack;
import com.quarolor.quarolor.upload.model.IBigDir;
import com.quarolor.quarolor.upload.presenter.LocalDirPresenter;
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

public class RemoteUploadFilePresenter implements RemoteUploadFileContract.Presenter,CopyFileCallback{
    /**
     * This root is not a real directory: getFileDatabyRootPath matches this exact string to list
     * the card roots instead of reading the filesystem.
     */
    public static final String mMultSDCardFlag = "/multisdcard/";
    private final String TAG = LocalDirPresenter.class.getSimpleName();
    private final String mRootPath;
    /**
     * The card paths are read once at construction, and an empty value leaves that card out of the
     * root listing.
     */
    private String mPrimarySdcard;
    private String mSavedSdcard;
    /**
     * The bottom record is the root and the top record is the directory on screen. Each record
     * also carries a list position.
     */
    private BrowserStack mBrowserStack;
    private Context mContext;
    /**
     * Holds the entries on screen, replaced on each load, and positions from the view index into
     * it.
     */
    private List<IBigFile> mData;
    /**
     * When true, the listing filter keeps only directories.
     */
    private boolean mJustShowDir = false;
    private RemoteUploadFileContract.View mView;
    // 0: normal mode, 1: edit (multi choice) mode
    private int mStatus = 1;
    // 0: all checked, 1: none checked, 2: partly checked
    private int mCheck_status = 1;
    private String curPath;
    private Intent mIntent;
    private String mPath;
    /**
     * Holds the files the upload acts on. In edit mode these are the non-directory entries of
     * mData; after uploadBTFile it is only the picked file. getSelectList filters this list by the
     * selected flag.
     */
    private List<IBigFile> mFiles;
    /**
     * Gives the index in mData of the highlighted file, or -1 for none. It is reset on every
     * directory change, so an index from another listing is never unselected.
     */
    private int beforePosition = -1;
    private IBigFile mSelected;

    /**
     * Pushes the root record and reads the card paths, so loadData can list the root immediately.
     */
    public RemoteUploadFilePresenter(Context context) {
        mRootPath = mMultSDCardFlag;
        mContext = context;
        mBrowserStack = new BrowserStack();
        mData = new ArrayList<IBigFile>();
        mFiles = new ArrayList<IBigFile>();
        initBrowserStack();
        initSdcardStr();
    }

    private void initBrowserStack() {
        mBrowserStack.addBrowserRecord(mRootPath, 0);
    }

    private void initSdcardStr() {
        mPrimarySdcard = "" + SDCardUtil.getPrimarySDCard();
        mSavedSdcard = "" + SDCardUtil.getSlaverSDCard();
	}

    @Override
    public void attachView(RemoteUploadFileContract.View view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    @Override
    public void loadData() {
        // Unlike fillDataToList, this path does not update the path crumbs.
        mView.showLoading();
        Task.call(new Callable<List<IBigFile>>() {
            @Override
            public List<IBigFile> call() {
                return getRemoteList();
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<List<IBigFile>, Object>() {
            @Override
            public Object then(Task<List<IBigFile>> task) throws Exception {
                // A null result, for example from a task that failed, is shown as empty in the
                // same way as a zero-length list.
                if (task.isCompleted() && task.getResult() != null) {
                    if (task.getResult().size() == 0){
                        mView.showEmpty();
                    } else {
                        mData = task.getResult();
                        mView.updataListView(task.getResult(),false);
                    }
                }else {
                    mView.showEmpty();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Queues the file picked in the list (uploadSelects takes the selected entries of mFiles) for
     * the box folder chosen next.
     */
    @Override
    public void uploadBTFile() {
        // The list is cleared so that only the file picked by clickListViewItem is uploaded, even
        // if edit mode had checked others.
        mFiles.clear();
        mFiles.add(mSelected);
        choiceUploadPath();
    }

    private List<IBigFile> getRemoteList() {
        return getFileDatabyRootPath(mRootPath);
    }

    /**
     * At the root, one IBigDir is built per non-empty card path. Anywhere else the children of
     * rootPath are listed. A missing or unreadable directory gives an empty list.
     */
    private List<IBigFile> getFileDatabyRootPath(String rootPath) {
        List<IBigFile> fileItemList = new ArrayList<IBigFile>();
        curPath = rootPath;
        LogUtils.i(TAG, " current path is :" + rootPath);
        if (mRootPath.equals(rootPath)) {
            if (!TextUtils.isEmpty(mPrimarySdcard)) {
                IBigDir dir = new IBigDir();
                dir.mIsSDCardPath = true;
                dir.initLocalFileByPath(mPrimarySdcard);
                fileItemList.add(dir);
            }
            if (!TextUtils.isEmpty(mSavedSdcard)) {
                IBigDir dir = new IBigDir();
                dir.mIsSDCardPath = true;
                dir.initLocalFileByPath(mSavedSdcard);
                fileItemList.add(dir);
            }
        } else {
            File fileRoot = new File(rootPath);
            FileFilter fileFilter = new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Names starting with "." are hidden, and when mJustShowDir is true only
                    // directories pass.
                    return !pathname.getName().startsWith(".")
                            && (!mJustShowDir || pathname.isDirectory());
                }
            };
            File[] files = fileRoot.listFiles(fileFilter);
            // listFiles returns null when the path is not a directory or cannot be read, and that
            // case falls through to an empty list.
            if (files != null && files.length > 0) {
                IBigFile fileItem;
                for (File file : files) {
                    if (file.isDirectory()){
                        fileItem = new IBigDir();
                        fileItem.mType = IBigFileCategoryType.E_XLDIR_CATEGORY;
                        fileItem.setDir(true);
                    }else {
                        fileItem = new IBigFile();
                        fileItem.mType =IBigFileTypeUtils.getFileCategoryTypeByName(file.getName());
                    }
                    fileItem.mLastModify = file.lastModified();
                    fileItem.mPath = file.getAbsolutePath();
                    fileItem.mSize = file.length();
                    fileItem.mName = file.getName();
                    fileItemList.add(fileItem);
                }
            }
        }
        return fileItemList;
    }

    /**
     * The index counts from the top of the stack. With 4 records and index 2, stepId is 4-2-1=1,
     * so records are popped until 2 remain. With index 0 nothing is popped and the current
     * directory is reloaded.
     */
    public void toUpperPathStep(int index) {
        toUpperPath(mBrowserStack.size() - index - 1);
    }

    /**
     * stepId counts from the bottom of the stack, with the root at 0. Values out of range are
     * ignored.
     */
    public void toUpperPath(int stepId) {
        if (stepId >= 0 && stepId < mBrowserStack.size()) {
            mView.hideUploadLayout();
            beforePosition = -1;
            while (mBrowserStack.size() - 1 > stepId) {// Skip the last one, which is the current display directory
                mBrowserStack.removeLastBrowserRecord();
            }
            fillDataToList();
            mBrowserStack.getLastBrowserRecord();
        }
    }

    public void fillDataToList() {

        // The path is read before the task starts and captured as a final local, so the background
        // listing uses the top record as it was at call time.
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
                    // An empty directory shows the empty view and leaves the path crumbs as they
                    // were.
                    if (mData != null && mData.size() != 0) {
                        String relativePath = getRelativePath(curPath);
                        // "/sdcard0/DCIM".split("/") gives ["", "sdcard0", "DCIM"], and
                        // copyOfRange drops the leading empty part. "/" splits into a zero-length
                        // array, which is passed on as is.
                        String[] pathArray = relativePath.split("/");
                        if (pathArray.length == 0){
                            mView.updataPathView(pathArray);
                        }else {
                            mView.updataPathView(Arrays.copyOfRange(pathArray, 1, pathArray.length));
                        }
                        mView.updataListView(mData,false);
                    }else {
                        mView.showEmpty();
                    }
                }else {
                    mView.showEmpty();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * A directory click navigates into it. A file click keeps exactly one file selected by
     * clearing the previous one, and shows the upload panel. Clicking the same file again keeps it
     * selected.
     */
    public void clickListViewItem(int position) {
        IBigFile item = mData.get(position);
        if (item.isDir()) {
            gotoSubPatg(item);
            mView.hideUploadLayout();
            beforePosition = -1;
        } else {
            mSelected = mData.get(position);
            mView.showUploadLayout();
            if (beforePosition != position){
                if (beforePosition != -1){
                    mData.get(beforePosition).setSelected(false);
                }
                mData.get(position).setSelected(true);
                beforePosition = position;
            }
            mView.updataListView(null,true);
        }
    }

    /**
     * The item is matched by path and pushed with its index so the position can be restored later.
     * If no entry matches, nothing is pushed and the current directory is reloaded.
     */
    private void gotoSubPatg(IBigFile item) {
        mView.updataFirstVisblePositon();
        for (IBigFile file : mData) {
            if (file.getPath().equals(item.getPath())) {
                mBrowserStack.addBrowserRecord(file.getPath(), mData.indexOf(file));//返回之前选择的position
                break;
            }
        }
        fillDataToList();
    }

    public void saveCurrentPosition(int position) {
        mBrowserStack.saveCurrentRecodeStatu(position);
    }

    public boolean isRootDir() {
        return mBrowserStack.size() <= 1;
    }

    /**
     * Mode starts at 1, so the first back press only leaves edit mode. Later presses pop one level
     * and reload, except at the root.
     */
    public void toUpperPath() {
        mView.hideUploadLayout();
        beforePosition = -1;
        if (mStatus == 1) {
            switchToNormalMode();
        } else {
            if (mBrowserStack.size() > 1) {
                mBrowserStack.removeLastBrowserRecord();
                fillDataToList();
            }
        }
    }

    private void switchToNormalMode() {
        mStatus = 0;
        switchAllCheckStatus(false);
        mView.switchCheckAllButtonVisible(mStatus);
        mView.updataListView(mData,false);
    }

    /**
     * The root comes from the bottom trace record with its trailing slash dropped, so
     * "/multisdcard/" becomes "/multisdcard". replaceFirst reads it as a regular expression. The
     * virtual root never occurs in a real card path, so the path stays absolute and is passed to
     * strokePath.
     */
    public String getRelativePath(String absolutePath) {
            List<BrowserStack.BrowserRecord> trace = mBrowserStack.getTrace();
            String rootPath = mRootPath;
            System.out.println("rrr 11:"+rootPath);
            if (!trace.isEmpty()) {
                rootPath = trace.get(0).mPath;
            }
            if (rootPath.charAt(rootPath.length() - 1) == '/') {
                rootPath = rootPath.substring(0, rootPath.length() - 1);
            }
            String path = absolutePath.replaceFirst(rootPath, "");

            return mRootPath.contains(rootPath) ? strokePath(path) : path ;
    }

    /**
     * sdcardParent drops the last segment of a card path: "/storage/sdcard0/" gives "/storage". So
     * "/storage/sdcard0/DCIM" becomes "/sdcard0/DCIM". The first matching card wins.
     */
    private String strokePath(String absolutePath) {
        // Each card path is taken to end in "/", because its last character is cut before its
        // parent is found.
        List<String> sdcards = getAllSdcard();
        for (int i = 0; i < sdcards.size(); i++) {
            String sdcard = sdcards.get(i);
            String sdcardNoSlash = sdcard.substring(0, sdcard.length()-1);
            String sdcardParent = sdcardNoSlash.substring(0,sdcardNoSlash.lastIndexOf("/"));
            if (absolutePath.contains(sdcardParent)){
                // This cuts as many leading characters of the card path as sdcardParent has, then
                // removes every literal occurrence of them from the path.
                absolutePath = absolutePath.replace(sdcard.substring(0, sdcardParent.length()), "");
                break;
            }
        }
        return absolutePath;
    }

    /**
     * Paths that are null or at most one character after trimming are skipped. The primary card
     * comes first.
     */
    public List<String>  getAllSdcard(){
        String innerSDCardPath = SDCardUtil.getPrimarySDCard();
        String outerSDCardPath = SDCardUtil.getSlaveSDCard();
        List<String> mSdcardPaths = new ArrayList<String>();
        if (innerSDCardPath != null && innerSDCardPath.trim().length() > 1) {
            mSdcardPaths.add(innerSDCardPath);
        }
        if (outerSDCardPath != null && outerSDCardPath.trim().length() > 1) {
            mSdcardPaths.add(outerSDCardPath);
        }
        return  mSdcardPaths;
    }

    /**
     * A long press only has an effect in normal mode, where it enters edit mode.
     */
    public void onItemLongClick(final int position) {
        switch (mStatus){
            case 0:
                switchToEditMode();
                break;
            default:
                break;
        }
    }

    /**
     * mFiles is rebuilt from the non-directory entries of mData and shown with check boxes.
     */
    public void switchToEditMode() {
        mStatus = 1;
        mFiles.clear();
        mView.switchCheckAllButtonVisible(mStatus);
        for (IBigFile f : mData){
            if (!f.isDir()){
                mFiles.add(f);
            }
        }
        mView.updataListView(mFiles,true);
    }

    /**
     * From all checked it unchecks everything. From none checked or partly checked it checks
     * everything.
     */
    public void checkOrUncheckAll() {
        switch (mCheck_status) {
            case 0:
                switchAllCheckStatus(false);
                break;
            case 1:
            case 2:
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
     * The first pass looks for an unchecked file, giving 0 if none is found. Otherwise the second
     * pass looks for a checked file, giving 2 if one is found and 1 if not. An empty mFiles counts
     * as all checked.
     */
    private void updataCheckStatus() {
        boolean isCheckAll = true;
        boolean isCheckNo = true;
        for (IBigFile bigFile : mFiles) {
            if (!bigFile.isDir()&& !bigFile.isSelected()) {
                isCheckAll = false;
                break;
            }
        }
        if (!isCheckAll) {
            for (IBigFile bigFile : mFiles) {
                if (!bigFile.isDir()&& bigFile.isSelected()) {
                    isCheckNo = false;
                    break;
                }
            }
            if (isCheckNo) {
                mCheck_status = 1;
            } else {
                mCheck_status = 2;
            }
        } else {
            mCheck_status = 0;
        }
    }

    /**
     * Directories are skipped. Checking shows the upload panel and unchecking hides it.
     */
    public void switchAllCheckStatus(boolean targetStatus) {
        for (IBigFile bigFile :mFiles) {
            if (!bigFile.isDir()) {
                bigFile.setSelected(targetStatus);
            }
        }
        if (targetStatus) {
            mCheck_status = 0;
            mView.showUploadLayout();
        } else {
            mCheck_status = 1;
            mView.hideUploadLayout();
        }

        mView.updataListView(null,true);
    }

    public void choiceUploadPath(){
        // This presenter is passed as the CopyFileCallback, so the chosen folder comes back
        // through doCopy.
        mIntent = ChooseCopyPathActivity.newIntent(mContext,this);
        mView.toOtherActivity(mIntent);
    }

    @Override
    public void doCopy(String path) {
        mPath = path;
        // A blank path is still stored, but the path label is not updated.
        if (path != null && path.trim().length()>0) {
            mView.updataTextPath(path);
        }
    }


    public void uploadSelects(String path) {
        mPath = path;
        // A path under two characters after trimming is rejected with a toast and nothing is
        // queued.
        if (mPath == null || mPath.trim().length() < 2) {
            mView.showToast("请先选择上传的路径");
            return;
        } else {
            String devicePath = "http://" + Utils.getCurrentUrl() + path;
            devicePath.substring(0,devicePath.length()-1);
            if (getSelectList() != null && getSelectList().size() > 0) {
                for (int i = 0; i < getSelectList().size(); i++) {
                    UploadManager.Request request = new UploadManager.Request(Uri.parse(devicePath + FileUtil.getFileNameFromPath(getSelectList().get(i).getPath())), GlobalApplication.getInstance());
                    Uri uri = Uri.parse("file://"+getSelectList().get(i).getPath());
                    LogUtils.i("upload","path :"+getSelectList().get(i).getPath()+"   "+devicePath.substring(0,devicePath.length()-1));
                    request.setFileUri(uri)
                            .setMimeType("application/octet-stream")
                            .setNotificationVisibility(8);
                    UploadManager.getUploadManger(GlobalApplication.getInstance()).enqueue(request);
                }
            }
            mView.showToast("添加至上传列表");
            mView.finishPager();
        }
    }


    /**
     * Returns a new list of the checked entries of mFiles, in their existing order.
     */
    public List<IBigFile> getSelectList() {
        List<IBigFile> bigFiles = new ArrayList<>();
        for (IBigFile f : mFiles){
            if (f.isSelected()){
                bigFiles.add(f);
            }
        }
        return bigFiles;
    }
}
