/*
 * Takes the folder list returned by GetCacheFolderModle and, while a device is connected, lists
 * each named folder through a Jackrabbit FileExplorer and stores the listing in
 * CacheFoldersManager's cache for that device. getCacheFolder starts the request, and
 * onGetCacheSuccess starts getAndSaveFolders, which chains two background tasks: the first creates
 * the explorer once, and the second walks the folders in order. The fields fileExplorer and
 * mFileList carry state between these steps. The explorer is kept and reused across calls, and
 * each cd moves its directory.
 */
package com.quarolor.webdav.cachefolders;

import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.library.FileBrowserFactory;
import com.quarolor.webdav.library.FileExplorer;
import com.quarolor.webdav.library.FileInfo;
import com.quarolor.webdav.library.exception.AccessViolationException;
import com.quarolor.webdav.library.exception.ConstructorException;
import com.quarolor.webdav.library.exception.IllegalDirectoryPathException;
import com.quarolor.webdav.library.exception.PathNotFoundException;
import com.quarolor.webdav.library.imp.jackrabbit.JackrabbitPath;
import com.quarolor.webdav.library.util.PathUtil;
import com.quarolor.webdav.utils.Utils;

import java.util.List;
import java.util.concurrent.Callable;

public class GetCacheFolderPresenter {

     private static final String TAG = GetCacheFolderPresenter.class.getSimpleName();


    private GetCacheFolderModle modle;

    private FileExplorer fileExplorer;
    /**
     * Listing of the folder just entered; initFilelist refills it before each folder is saved.
     */
    private List<FileInfo> mFileList;

    public GetCacheFolderPresenter() {
        // The model keeps this presenter as its callback.
        modle = new GetCacheFolderModle(this);

    }

    public void getCacheFolder(String mac){
        modle.getCacheFolder(mac);
    }


    public void onGetCacheSuccess(GetCachFoldersData data) {
        // Does nothing for a null or empty list, or when GlobalApplication reports no connected
        // device.
        if (data != null && data.getList() != null && data.getList().size() > 0) {
            if (GlobalApplication.mCurrentConnectDevice != null) {//连接着设备
                getAndSaveFolders(data);
            }
        }
    }


    public void onGetCacheError() {

    }

    private void getAndSaveFolders(final GetCachFoldersData data) {
        // Explorer creation runs on a background executor before the folder loop.
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                initFileExplorer();
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                // continueWith runs even if creating the explorer failed; with no explorer, cd
                // throws and that folder is skipped by the catch.
                for (int i = 0; i < data.getList().size(); i++) {
                    GetCacheFoldersDetail detail = data.getList().get(i);
                    try {
                        LogUtils.i(TAG, "get and display view  ");
                        // ls is called only after cd has moved the explorer to this folder's path.
                        fileExplorer.cd(detail.getPath());
                        Log.e(TAG, "要获取列表了");
                        initFilelist();
                        // A folder whose listing failed is not saved.
                        if (mFileList == null) {
                            continue;
                        }
                        Log.e(TAG, "要获取列表了11111");
                        mFileList = Utils.removeFileStartWithPoint(mFileList);
                        Log.e(TAG, "要获取列表了22222");
                        // The device is checked again for each folder, since it may disconnect
                        // during the loop; getInstance then points the cache at this device's
                        // serial before saving.
                        if(GlobalApplication.mCurrentConnectDevice!=null){
                            CacheFoldersManager.getInstance(GlobalApplication.mCurrentConnectDevice.getSerial());
                            CacheFoldersManager.saveSingleFolders(detail.getPath(), mFileList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.i(TAG, "抛出异常了111111" + e.getMessage());
                        continue;
                    }
                }
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
    }

    private void initFileExplorer() {
        // Created once and reused; if creation throws one of the caught exceptions, fileExplorer
        // stays null and the next call tries again.
        if (fileExplorer == null) {
            try {
                fileExplorer = FileBrowserFactory.createJackrabbitFileExplorer(getJackRabbitPath(), GlobalApplication.getInstance());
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
     * 初始化列表
     */
    private void initFilelist() {
        // Cleared first so a failed ls cannot leave the previous folder's entries in place to be
        // saved under this folder.
        mFileList = null;
        try {
            // On failure mFileList is left null.
            mFileList = fileExplorer.ls();
        } catch (AccessViolationException e) {
            e.printStackTrace();
            LogUtils.i(TAG, "init file list :" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i(TAG, "init file list exception :" + e.getMessage());
        }
    }

    private JackrabbitPath getJackRabbitPath() {
        String domin = Utils.getCurrentUrl();
        // Combines the current server address with the root path built by PathUtil.appendPath.
        String path = PathUtil.appendPath(true, "/");
        LogUtils.i(TAG, "domian :" + domin);
        return new JackrabbitPath(domin, path, "", "");
    }

}
