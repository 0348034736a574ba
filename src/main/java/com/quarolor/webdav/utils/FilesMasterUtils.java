/*
 * Drives file operations on a WebDAV server for the browsing screens, and wraps each one in
 * dialogs, toasts and listener callbacks. Work that touches the network runs on the Bolts
 * background executor, and each result comes back through a continuation on the UI thread
 * executor. All remote calls go through one FileExplorer in mFileExplorer, which the constructor
 * creates on a background task. Calls that use it depend on that task having finished. Copy and
 * move use mCopyList as a queue that is read from its head. Folder details and folder downloads
 * keep their progress in instance fields, so only one of each should run at a time on a given
 * instance.
 */
package com.quarolor.webdav.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.quarolor.utils.R;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.basedialog.UDiskAttributeDialog;
import com.quarolor.utils.basedialog.UDiskEditTextDialog;
import com.quarolor.utils.basedialog.UDiskProgressDialog;
import com.quarolor.utils.basedialog.UDiskTextViewDialog;
import com.quarolor.utils.bean.ImageTypeFromEnum;
import com.quarolor.utils.bean.MediaFile;
import com.quarolor.utils.utils.DialogUtils;
import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.FileUtil;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.MD5Utils;
import com.quarolor.webdav.activity.ChooseCopyPathActivity;
import com.quarolor.webdav.activity.ImageActivity;
import com.quarolor.webdav.bean.DirTaskManager;
import com.quarolor.webdav.callback.ImageCallBackListener;
import com.quarolor.webdav.download.DownLoadManager;
import com.quarolor.webdav.download.DownLoadService;
import com.quarolor.webdav.download.TaskInfo;
import com.quarolor.webdav.download.dbcontrol.FileHelper;
import com.quarolor.webdav.fragment.BaseFragment;
import com.quarolor.webdav.iinterface.CopyFileCallback;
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
import com.quarolor.webdav.library.util.PathUtil;
import com.quarolor.webdav.recentrecord.RecentBean;
import com.quarolor.webdav.recentrecord.RecentRecordManager;
import com.quarolor.webdav.uploadanddownload.DownloadInfoRepository;
import com.tencent.smtt.sdk.QbSdk;

import greenDao.DownloadInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.videolan.medialibrary.media.MediaWrapper;
import org.videolan.vlc.gui.video.VideoPlayerActivity;
import org.videolan.vlc.media.MediaUtils;

/**
 * des:文件相关操作工具类
 */


public class FilesMasterUtils {
    private final String TAG = FilesMasterUtils.class.getSimpleName();
    /**
     * Used for every dialog, toast, startActivity call and repository call made with no explicit
     * context. Dialogs are built on it, so it must be able to show windows.
     */
    private Context mContext;
    /**
     * Assigned on a background thread by both initFileExplorer methods. The explorer keeps a
     * working folder: its ls takes no path, so it lists wherever the last cd left it. Most
     * cd-then-ls pairs therefore lock on the current instance, so that no other locked block can
     * move the explorer between the two calls.
     */
    private FileExplorer mFileExplorer;
    /**
     * Progress dialog for the single copy or move in flight. copyFilesTo replaces it for each
     * queued item, and the continuation that follows that item dismisses it.
     */
    private ProgressDialog copyDialog;
    private ProgressDialog progressDialog;
    /**
     * Shared by the share download and the document download. The download request is started
     * before this field is assigned, so the progress listener checks it for null.
     */
    private UDiskProgressDialog shareProgressDialog;
    private long mDirSize = 0;

    private TextView tv_file_name;
    private TextView tv_file_size;
    private TextView tv_file_type;
    private TextView tv_file_path;
    private TextView tv_file_modify_time;
    private View mDetailsView1;
    private AlertDialog mDetailsDialog;
    private TextView tv_file_count;
    /**
     * Queue of items still waiting to be copied or moved. getNextCopyFile reads its head, and an
     * item is removed only after it succeeds or is skipped. The list overloads store the caller's
     * list itself, so removals also empty that list.
     */
    private List<FileInfo> mCopyList;
    private List<DownloadInfo> mDownloads = new ArrayList<>();
    private ExecutorService mShareExecutors = Executors.newSingleThreadExecutor();

    /**
     * fileCounts, dirCounts and fileTotalSize are the figures shown in the folder details dialog.
     * checkDetails resets them, background counting tasks raise them, and updataDirDetails reads
     * them on the UI thread.
     */
    private int fileCounts = 0;
    private int dirCounts = 0;
    private long fileTotalSize = 0;
    /**
     * Set when the user cancels or closes the details dialog. Each counting step checks it before
     * listing further, so the traversal stops descending.
     */
    private boolean mUserDisturb = false;
    /**
     * Number of explorer rebuilds during one details check. initFileExplorer(FileInfo) stops
     * retrying once it reaches MAX_FAIL_TIME.
     */
    private int failTime = 0;
    private static final int MAX_FAIL_TIME = 3;
    /**
     * Maps the database id of a root folder download record to the remote folder it came from.
     * addDirDownloadInfoToDB looks up the parent path here to work out each child's local
     * subfolder.
     */
    private Map<Long,FileInfo> mParents = new HashMap<>();
    /**
     * Returns right away; the explorer is created later on a background task. Until that task has
     * run, mFileExplorer is null for every method that uses it.
     */
    public FilesMasterUtils(Context context) {
        mContext = context;
        LogUtils.i("FileManagerDirView", "init utils ");
        initFileExplorer();
    }

    /**
     * Bolts turns a factory exception into a faulted Task. That Task is not kept, so a failure
     * here goes unreported and mFileExplorer keeps its old value.
     */
    private void initFileExplorer() {
        Task.call(new Callable<Object>() {
                      @Override
                      public Object call() throws Exception {
                          LogUtils.i("FileManagerDirView", "init utils task ");
                          mFileExplorer = FileBrowserFactory.createJackrabbitFileExplorer(getJackRabbitPath(), mContext);
                          return null;
                      }
                  }
                , Task.BACKGROUND_EXECUTOR);
    }

    /**
     * Reads the address from Utils.getCurrentUrl() on every call. Each new explorer, including
     * those built on retry, uses whatever value that returns at the moment.
     */
    private JackrabbitPath getJackRabbitPath() {
        String domin = Utils.getCurrentUrl();
        String path = PathUtil.appendPath(true, "/");
        LogUtils.i(TAG, "domian :" + domin);
        JackrabbitPath jackrabbitPath = new JackrabbitPath(domin, path, "", "");
        return jackrabbitPath;

    }

    /**
     * 第三方打开
     *
     * @param context
     * @param fileInfo
     */
    public void openByThrid(final Context context, FileInfo fileInfo) {

            // Video and audio are handed to an external viewer through ACTION_VIEW, with the
            // streamed http URI and a wildcard MIME type, so nothing is downloaded. Every other
            // category needs a local copy and goes through openByRealThirdMethod. In the audio
            // branch any exception, such as no app to handle the intent, is swallowed silently.
            // The video branch has no such catch.
            if (fileInfo.category() == FileCategory.VIDEO) {
                Uri uri = getUri(fileInfo);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                LogUtils.v("URI:::::::::", uri.toString());
                intent.setDataAndType(uri, "video/*");
                context.startActivity(intent);
                LogUtils.i(TAG, "the file is a video");
            } else if (fileInfo.category() == FileCategory.AUDIO) {
                try {
                    fileInfo.getName();
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    Uri uri = getUri(fileInfo);
                    intent.setDataAndType(uri, "audio/*");
                    context.startActivity(intent);
                    LogUtils.i(TAG, "the file is a audio");
                } catch (Exception e) {
                    return;
                }
            } else {
            openByRealThirdMethod(fileInfo, "打开");
            }

    }

    /**
     * 真正打开
     */
    private void openByRealThirdMethod(final FileInfo fileInfo, String msg) {

        // Refuses folders with a toast. A file whose name already exists in the cache folder is
        // sent at once through the ACTION_SEND chooser, titled with msg. The check is by name
        // only, so another remote file with the same name counts as downloaded. Otherwise a
        // confirm dialog starts showShareDialogAndDownload, which shares the file once it arrives.
        if (fileInfo.isDir()) {
            showToast("文件夹暂不支持打开");
        } else {
            //下载弹框
            if (isFileDownloaded(fileInfo)) {
                shareDownloadFile(fileInfo, msg);
            } else {
                final UDiskTextViewDialog uDiskTextViewDialog = new UDiskTextViewDialog(mContext, 2);
                uDiskTextViewDialog.setTitleContent("提示");
                uDiskTextViewDialog.setContent("是否下载文件进行打开？");
                uDiskTextViewDialog.setLeftBtn(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uDiskTextViewDialog.dismiss();
                    }
                });
                uDiskTextViewDialog.setRightBtn(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showShareDialogAndDownload(fileInfo, msg);
                        uDiskTextViewDialog.dismiss();
                    }
                });
                uDiskTextViewDialog.show();
            }
        }

    }

    /**
     * Keeps one dialog for the instance. It is created on the first call with that call's context,
     * and later calls reuse it and ignore their context argument.
     */
    public void showProgressDialog(Context context) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
        }
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
    private ProgressDialog mProgressDialog;

    /**
     * 查看详情
     *
     * @param fileInfo
     */

    public void checkDetails(Context context, FileInfo fileInfo) {

        // Every counter and the cancel flag are shared fields, so they are reset before each
        // check. A file counts as one with its own size and gets a static dialog. For a folder,
        // the counting is scheduled in the background first and the dialog is built next. When
        // this runs on the main thread, the dialog exists before any UI-thread refresh posted by
        // the counting runs.
        if (fileInfo != null) {
            showProgressDialog(context);
            LogUtils.i(TAG, fileInfo.getPath());
            fileCounts=0;
            dirCounts=0;
            fileTotalSize = 0;
            mUserDisturb = false;
            failTime = 0;
            // The item's own reported size is counted first. For a folder, the sizes of every
            // entry found inside are added on top of it.
            fileTotalSize+=fileInfo.size();
            if (fileInfo.isDir()) {
                getDirCounts(context, fileInfo);
                showDirDetails(context,fileInfo);
            }else{
                fileCounts++;
                updateDetailsDialog(context,fileInfo);
            }

        }

    }
    private UDiskAttributeDialog attributeDialog;
    /**
     * Builds the folder dialog in the attributeDialog field, which updataDirDetails writes to
     * while counting goes on. Both the cancel button and the dialog's cancel listener set
     * mUserDisturb, so closing it either way stops the traversal from listing further folders.
     */
    private void showDirDetails(Context context,FileInfo fileInfo) {
        dismissProgressDialog();
        attributeDialog = new UDiskAttributeDialog(context,1);
        attributeDialog.setTitleContent(context.getResources().getString(com.quarolor.webdav.R.string.DM_Task_Details));
        attributeDialog.getNameTextView().setText(fileInfo.getName());
        attributeDialog.getTypeImageView().setImageResource(com.quarolor.webdav.R.mipmap.bt_download_manager_folder);
        attributeDialog.getTypeTextView().setText("类型:文件夹");
        attributeDialog.getPathTextView().setText(fileInfo.getPath());
        updataDirDetails();
        Calendar lastmodify = fileInfo.lastModified();
        // SimpleDateFormat formats in the device's default time zone and locale.
        String time =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastmodify.getTime());
        attributeDialog.getLastModifyTextView().setText(time);
        attributeDialog.setRightBtn(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mUserDisturb = true;
                attributeDialog.dismiss();
            }
        });
        attributeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mUserDisturb = true;
            }
        });
        attributeDialog.show();


    }

    /**
     * Called from background tasks, so the view updates are posted to the UI thread. The counters
     * are read when the post runs, not when it is made, so several posts can show the same
     * figures. With dirCounts 2 and fileCounts 5, the contents line reports 2 folders and 5 files.
     */
    private void updataDirDetails() {
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                attributeDialog.getSizeTextView().setText("大小:"+Utils.getLegibilityFileSize(fileTotalSize));
                TextView containTextView = attributeDialog.getContainTextView();
                containTextView.setVisibility(View.VISIBLE);
                containTextView.setText( "包含文件夹"+dirCounts+"个，文件"+fileCounts+"个");
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

    /**
     * Three chained background steps. The first enters the folder, rebuilding the explorer on an
     * access error or any unexpected exception. The second enters it again and lists it under the
     * explorer lock. The third walks the entries: subfolders go to getDirCountsBackground on the
     * same thread, and files are counted one by one. Every step checks mUserDisturb first, so a
     * cancel before a step skips that step.
     */
    private void getDirCounts(final Context context, final FileInfo fileInfo) {
        Task.call(new Callable<Object>() {
            @Override
            public Object call() {
                if (!mUserDisturb) {
                    try {
                        LogUtils.i(TAG, "进入到的目录为：" + fileInfo.getPath());
                        mFileExplorer.cd(fileInfo.getPath());
                    } catch (IllegalDirectoryPathException e) {
                        Log.e("TAG", "第一种异常" + e.getMessage());
                        e.printStackTrace();
                    } catch (PathNotFoundException e) {
                        Log.e("TAG", "第二种异常" + e.getMessage());
                        e.printStackTrace();
                    } catch (AccessViolationException e) {
                        // Only AccessViolationException and the catch-all branch rebuild the
                        // explorer through initFileExplorer(FileInfo). The path errors are only
                        // logged, and the next step still tries to list the folder.
                        initFileExplorer(fileInfo);
                        Log.e("TAG", "第三种异常" + e.getMessage());
                        e.printStackTrace();
                    }catch (Exception e){
                        initFileExplorer(fileInfo);
                    }

                }
                return null;
            }
        },Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, List<FileInfo>>() {
            @Override
            public List<FileInfo> then(Task<Object> task) {
                List<FileInfo> mList = null;
               if(!mUserDisturb){
                try {
                    // cd is repeated here because the explorer may have been replaced in the first
                    // step, or moved by another task, since then.
                    synchronized (mFileExplorer) {
                        mFileExplorer.cd(fileInfo.getPath());
                        // The listing can include the "." and ".." entries, which the next step
                        // skips.
                        mList = mFileExplorer.ls("-a");
                    }
                } catch (IllegalDirectoryPathException e) {
                    e.printStackTrace();
                } catch (PathNotFoundException e) {
                    e.printStackTrace();
                } catch (AccessViolationException e) {
                    Log.e("TAG", "第四种异常" + e.getMessage());
                    e.printStackTrace();
                }
                }

               return mList;
            }
        },Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<List<FileInfo>, Boolean>() {
            @Override
            public Boolean then(Task<List<FileInfo>> task){
                Boolean isFinish = false;
                // A cancel returns null before any entry is counted. An empty or missing listing
                // returns true and leaves the dialog showing the folder's own figures.
                if(mUserDisturb){
                    return null;
                }
                List<FileInfo> list = task.getResult();
                if (list == null || list.size() == 0) {

                    return true;
                }
                for (int i = 0; i < list.size(); i++) {
                    if (!".".equals(list.get(i).getName()) && !"..".equals(list.get(i).getName())) {
                        // Sizes of both files and subfolder entries are added, as the server
                        // reports them.
                        fileTotalSize+=list.get(i).size();
                       if(list.get(i).isDir()){
                           getDirCountsBackground(list.get(i));
                       }else{
                           fileCounts++;
                           updataDirDetails();
                       }
                    }

                }

               return isFinish;
            }
        },Task.BACKGROUND_EXECUTOR);
    }
    /**
     * Runs synchronously on the calling background thread and recurses depth first, so the stack
     * grows with folder depth. The folder is counted on entry, before mUserDisturb is checked.
     * After a cancel, each remaining subfolder is therefore still counted but no longer listed.
     * Only the three explorer exceptions are caught; each of them ends the listing of this folder
     * alone.
     */
    public void getDirCountsBackground(FileInfo fileInfo){
        dirCounts++;
        updataDirDetails();
        List<FileInfo> list = null;
        if(!mUserDisturb){
            try {
                synchronized (mFileExplorer) {
                    mFileExplorer.cd(fileInfo.getPath());
                    list = mFileExplorer.ls("-a");
                }

                for (FileInfo mFileInfo : list) {
                    if (!mFileInfo.getName().equals(".") && !mFileInfo.getName().equals("..")) {
                        fileTotalSize+=mFileInfo.size();
                        if (mFileInfo.isDir()) {
                            LogUtils.i(TAG, "info name is :" + mFileInfo.getName());
                            getDirCountsBackground(mFileInfo);
                        } else {
                            LogUtils.i(TAG, "info name is :" + mFileInfo.getName());

                            fileCounts++;
                            updataDirDetails();

                        }

                    }
                }
            } catch (IllegalDirectoryPathException e) {
                e.printStackTrace();
            } catch (PathNotFoundException e) {
                e.printStackTrace();
            } catch (AccessViolationException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Replaces the shared explorer and enters the folder. On AccessViolationException it runs
     * again, at most MAX_FAIL_TIME times in all for each details check; failTime counts the runs.
     */
    private void initFileExplorer(FileInfo fileInfo) {
        mFileExplorer = null;
        // The post-increment inside this log call is what advances failTime. Removing the log line
        // would also remove the count and the retry limit. Example: checkDetails sets failTime to
        // 0, and successive runs see 0, 1 and 2. After the third run failTime is 3, so the check
        // below stops retrying.
        LogUtils.i(TAG,"重新初始化fileExplorer"+failTime++);
        try {
            // If the factory throws ConstructorException, mFileExplorer stays null, because it was
            // cleared just above.
            mFileExplorer = FileBrowserFactory.createJackrabbitFileExplorer(getJackRabbitPath(), mContext);
            mFileExplorer.cd(fileInfo.getPath());
        } catch (AccessViolationException e) {
            if (failTime < MAX_FAIL_TIME) {
                initFileExplorer(fileInfo);
            }
            e.printStackTrace();
        } catch (PathNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalDirectoryPathException e) {
            e.printStackTrace();
        } catch (ConstructorException e) {
            e.printStackTrace();
        }

    }

    /**
     * Dialog for a single item. Categories are tested in the order audio, video, folder, document,
     * image, and the first match wins. Document and image set only the type text and keep whatever
     * icon the dialog starts with. The contents row is hidden because it applies only to folders.
     */
    private void updateDetailsDialog(Context context,FileInfo fileInfo) {
        dismissProgressDialog();
        attributeDialog = new UDiskAttributeDialog(context,1);
        attributeDialog.setTitleContent(context.getResources().getString(com.quarolor.webdav.R.string.DM_Task_Details));
        attributeDialog.getNameTextView().setText(fileInfo.getName());
        if (fileInfo.category() == FileCategory.AUDIO) {
            attributeDialog.getTypeImageView().setImageResource(com.quarolor.webdav.R.mipmap.bt_download_manager_music);
            attributeDialog.getTypeTextView().setText( "类型:音频文件");
        } else if (fileInfo.category() == FileCategory.VIDEO) {
            attributeDialog.getTypeImageView().setImageResource(com.quarolor.webdav.R.mipmap.bt_download_manager_video);
            attributeDialog.getTypeTextView().setText( "类型:视频文件");
        } else if(fileInfo.isDir()){
            attributeDialog.getTypeImageView().setImageResource(com.quarolor.webdav.R.mipmap.bt_download_manager_folder);
            attributeDialog.getTypeTextView().setText("类型:文件夹");
        }else if(fileInfo.category() == FileCategory.DOCUMENT){
            attributeDialog.getTypeTextView().setText("类型:文档类型");
        }else if(fileInfo.category() == FileCategory.IMAGE){
            attributeDialog.getTypeTextView().setText("类型:图片文件");
        }else {
            attributeDialog.getTypeImageView().setImageResource(com.quarolor.webdav.R.drawable.bt_download_manager_other);
            attributeDialog.getTypeTextView().setText("类型:未知类型");
        }
        attributeDialog.getPathTextView().setText(fileInfo.getPath());
        attributeDialog.getContainTextView().setVisibility(View.GONE);
        attributeDialog.getSizeTextView().setText("大小" + Utils.getLegibilityFileSize(fileInfo.size()));
        Calendar lastmodify = fileInfo.lastModified();
        String time =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastmodify.getTime());
        attributeDialog.getLastModifyTextView().setText(time);
        attributeDialog.setRightBtn(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                attributeDialog.dismiss();
            }
        });
        attributeDialog.show();
    }


    private void releaseTheDetails() {
        mDetailsDialog.dismiss();
        mUserDisturb = true;
        mDetailsDialog = null;
        mDetailsView1 = null;
        fileCounts = 0;
        dirCounts = 0;
        fileTotalSize = 0;
    }

    /**
     * 移动到文件
     *
     * @param
     */
    public void moveFilesTo(List<FileInfo> list, final CopyFilesListener copyFilesListener) {
        // The chosen destination comes back through the CopyFileCallback that
        // ChooseCopyPathActivity receives. isDelete true makes each item a move (mv) rather than a
        // copy. A null or empty list does nothing.
        if (list != null && list.size() != 0) {
            mCopyList = list;
            mContext.startActivity(ChooseCopyPathActivity.newIntent(mContext, new CopyFileCallback() {
                @Override
                public void doCopy(String path) {
                    doFilesCopy(path, copyFilesListener, true);
                }
            }));
        }
    }

    /**
     * 移动到文件
     *
     * @param
     */

    public void moveFilesTo(FileInfo fileInfo, final CopyFilesListener copyFilesListener) {
        // Wraps the single item in a new list, so the queue holds no list owned by the caller.
        if (fileInfo != null) {
            List<FileInfo> list = new ArrayList<>();
            list.add(fileInfo);
            moveFilesTo(list, copyFilesListener);
        }
    }

    /**
     * 复制到文件
     *
     * @param
     */
    public void copyFilesTo(List<FileInfo> list, final CopyFilesListener copyFilesListener) {
        // Same flow as moveFilesTo, but each item is copied with cp and the source stays in place.
        if (list != null && list.size() != 0) {
            mCopyList = list;
            mContext.startActivity(ChooseCopyPathActivity.newIntent(mContext, new CopyFileCallback() {
                @Override
                public void doCopy(String path) {
                    doFilesCopy(path, copyFilesListener, false);
                }
            }));
        }
    }

    /**
     * 复制到文件
     *
     * @param
     */

    public void copyFilesTo(FileInfo fileInfo, final CopyFilesListener copyFilesListener) {
        // Reuses the current queue object and clears it. If an earlier list overload stored a
        // caller's list there, that list is emptied too.
        if (fileInfo != null) {
            if (mCopyList == null) {
                mCopyList = new ArrayList<>();
            }
            mCopyList.clear();
            mCopyList.add(fileInfo);
            mContext.startActivity(ChooseCopyPathActivity.newIntent(mContext, new CopyFileCallback() {
                @Override
                public void doCopy(String path) {
                    doFilesCopy(path, copyFilesListener, false);
                }

            }));

        }
    }

    /**
     * Handles one queued item. It shows a progress dialog, runs mv or cp under the explorer lock
     * in the background, then on the UI thread removes the item and goes on with the next one.
     * newPath may end in the "(RENAME)/" marker added by the conflict dialog. It is passed to mv
     * or cp unchanged, and stripped before the next item, so the choice applies to this item only.
     */
    public void copyFilesTo(final FileInfo fileInfo, final CopyFilesListener copyFilesListener, final String newPath, final boolean isDelete) {
        if (fileInfo != null) {
            if (isDelete) {
                copyDialog = ProgressDialog.show(mContext, null, mContext.getResources().getString(com.quarolor.webdav.R.string.now_move));
            } else {
                copyDialog = ProgressDialog.show(mContext, null, mContext.getResources().getString(com.quarolor.webdav.R.string.now_copy_to));
            }

            // ProgressDialog.show already displays the dialog; this step only calls show again.
            // With onSuccess, the copy runs only if this UI step succeeded. Otherwise the fault
            // passes through, and the final continuation sees a null result and reports copyError.
            Task.call(new Callable<Void>() {
                          @Override
                          public Void call() {
                              copyDialog.show();
                              return null;
                          }
                      }
                    , Task.UI_THREAD_EXECUTOR).onSuccess(new Continuation<Void, Boolean>() {
                @Override
                public Boolean then(Task<Void> task) {

                    synchronized (mFileExplorer) {
                        try {
                            if (isDelete) {
                                return mFileExplorer.mv(fileInfo.getPath(), newPath);
                            } else {
                                LogUtils.i(TAG, "复制:uri" + fileInfo.getUri() + ",path:" + fileInfo.getPath());
                                return mFileExplorer.cp(fileInfo.getPath(), newPath);
                            }
                        } catch (DirectoryAlreadyExistsException e) {
                            if (copyFilesListener != null) {
                                copyFilesListener.copyFileExists(fileInfo);
                            }
                        } catch (Exception e) {
                            if (copyFilesListener != null) {
                                copyFilesListener.copyError(e.getMessage());
                            }
                        }

                        return null;
                    }


                }
            }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Boolean, Void>() {
                @Override
                public Void then(Task<Boolean> task) {
                    copyDialog.dismiss();
                    LogUtils.i(TAG, "task result :" + String.valueOf(task.getResult()));
                    // Boolean.TRUE.equals covers both a null result and a faulted task, which also
                    // yields null.
                    if (task.isCompleted() && Boolean.TRUE.equals(task.getResult())) {
                        // Removing the finished item is what makes getNextCopyFile return the next
                        // one. On failure the item stays at the head and processing stops, so a
                        // later doFilesCopy on the same queue would start with it again.
                        mCopyList.remove(fileInfo);

                        //获取下一个移动的文件进行移动
                        FileInfo info = getNextCopyFile();
                        // copySuccess and copyComplete fire only when the queue is empty after a
                        // successful item, and in that order.
                        if (info == null && copyFilesListener != null) {

                            copyFilesListener.copySuccess();
                            copyFilesListener.copyComplete();
                        } else if (info != null) {
                            // Example: "/b/(RENAME)/" becomes "/b/" before the next item, so the
                            // next item is checked against the real folder.
                            if (newPath.contains("(RENAME)/")) {
                                doFilesCopy(newPath.replace("(RENAME)/", ""), copyFilesListener, isDelete);
                            } else {
                                doFilesCopy(newPath, copyFilesListener, isDelete);
                            }
                        }
                    } else {
                        if (copyFilesListener != null) {
                            copyFilesListener.copyError("");
                        }
                    }


                    return null;

                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * Takes the head of the queue without removing it. A folder whose destination string equals
     * its own path is skipped with a toast. Otherwise a background check for an existing item of
     * the same name either starts the copy or asks the user what to do. When the queue runs empty
     * through skips alone, the chain ends with no copySuccess or copyComplete callback.
     */
    private void doFilesCopy(final String newPath, final CopyFilesListener copyFilesListener, final boolean isDelete) {

        final FileInfo fileInfo = getNextCopyFile();

        if (fileInfo != null) {

            if (fileInfo.isDir()) {
                // This is a plain string comparison: "/a/dir" and "/a/dir/" count as different
                // paths.
                if (TextUtils.equals(newPath, fileInfo.getPath())) {
                    if (isDelete) {
                        Toast.makeText(mContext, "不能移动 " + fileInfo.getName() + " 到当前文件夹", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "不能复制 " + fileInfo.getName() + " 到当前文件夹", Toast.LENGTH_SHORT).show();
                    }

                    mCopyList.remove(fileInfo);
                    doFilesCopy(newPath, copyFilesListener, isDelete);
                    return;
                }

            }

            Task.call(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    LogUtils.i(TAG, "copy new Path is :" + newPath);
                    // Builds the target with exactly one separator. "/b" and "/b/" with the name
                    // "x.txt" both give "/b/x.txt".
                    if (newPath.endsWith("/")) {
                        return mFileExplorer.isFileExists(newPath + fileInfo.getName());
                    } else {
                        return mFileExplorer.isFileExists(newPath + "/" + fileInfo.getName());
                    }
                }
            }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Boolean, Object>() {
                @Override
                public Object then(Task<Boolean> task) throws Exception {
                    LogUtils.i(TAG, "copy result :" + String.valueOf(task.getResult()));
                    if (task.isCompleted() && task.getResult()) {
                        DialogUtils.showCopySureDialog(mContext, fileInfo.getName(), new DialogUtils.ClickTwoButtonListener() {
                            @Override
                            public void clickLeftButton() {

                                // The left button copies anyway, with the "(RENAME)/" marker added
                                // to the destination.
                                copyFilesTo(fileInfo, copyFilesListener, newPath + "(RENAME)/", isDelete);
                            }

                            @Override
                            public void clickRightButton() {
                                // The right button skips this item and moves on to the next one in
                                // the queue.
                                mCopyList.remove(fileInfo);
                                doFilesCopy(newPath, copyFilesListener, isDelete);
                            }
                        });

                    } else {
                        copyFilesTo(fileInfo, copyFilesListener, newPath, isDelete);
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);


        }
    }


    /**
     * Returns the head without removing it; callers remove it once it is done. Returns null when
     * the queue is null or empty.
     */
    private FileInfo getNextCopyFile() {
        if (mCopyList != null && mCopyList.size() > 0) {
            Iterator<FileInfo> iter = mCopyList.iterator();
            if (iter.hasNext()) {
                return iter.next();
            }
        }
        return null;
    }

    /**
     * 分享文件
     *
     * @param
     */
    public void shareFiles(final FileInfo fileInfo, String msg) {



        // Same flow as openByRealThirdMethod, with a sharing prompt. Folders are refused, a file
        // already cached under its name is shared at once, and any other file is downloaded after
        // confirmation and then shared.
        if (fileInfo.isDir()) {
            showToast("文件夹暂不支持分享");
        } else {
            //下载弹框
            if (isFileDownloaded(fileInfo)) {
                shareDownloadFile(fileInfo, msg);
            } else {
                final UDiskTextViewDialog uDiskTextViewDialog = new UDiskTextViewDialog(mContext, 2);
                uDiskTextViewDialog.setTitleContent("提示");
                uDiskTextViewDialog.setContent("是否下载文件进行分享？");
                uDiskTextViewDialog.setLeftBtn(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uDiskTextViewDialog.dismiss();
                    }
                });
                uDiskTextViewDialog.setRightBtn(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showShareDialogAndDownload(fileInfo, msg);
                        uDiskTextViewDialog.dismiss();
                    }
                });
                uDiskTextViewDialog.show();
            }


        }
    }
    /**
     * Like the two-argument overload, but it tells the listener which button was pressed before
     * the dialog closes. For folders and for files already cached, no dialog appears, so the
     * listener is never called.
     */
    public void shareFiles( final FileInfo fileInfo, String msg,final ShareFileButtonListener shareFileButtonListener) {



        if (fileInfo.isDir()) {
            showToast("文件夹暂不支持分享");
        } else {
            //下载弹框
            if (isFileDownloaded(fileInfo)) {
                shareDownloadFile(fileInfo, msg);
            } else {
                final UDiskTextViewDialog uDiskTextViewDialog = new UDiskTextViewDialog(mContext, 2);
                uDiskTextViewDialog.setTitleContent("提示");
                uDiskTextViewDialog.setContent("是否下载文件进行分享？");
                uDiskTextViewDialog.setLeftBtn(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(shareFileButtonListener != null){
                            shareFileButtonListener.clickLeftButton();
                        }
                        uDiskTextViewDialog.dismiss();
                    }
                });
                uDiskTextViewDialog.setRightBtn(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(shareFileButtonListener != null){
                            shareFileButtonListener.clickRightButton();
                        }
                        showShareDialogAndDownload(fileInfo, msg);
                        uDiskTextViewDialog.dismiss();
                    }
                });
                uDiskTextViewDialog.show();
            }


        }
    }


    /**
     * The isLocalChild check stops a file name from resolving outside the cache folder before
     * anything is written there. The file is downloaded to the cache folder under its remote name
     * with the tag "downloadTest". Both cancel routes on the progress dialog cancel by that tag,
     * which downloadDocumentAndOpen uses as well, so a cancel stops every request that carries it.
     */
    private void showShareDialogAndDownload(final FileInfo fileInfo, String msg) {
        if (!isLocalChild(SDCardManager.getCachePath(), fileInfo.getName())) {
            Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = "http://" + Utils.getCurrentUrl() + fileInfo.getPath();
        LogUtils.i(TAG,"shared url :"+url);
        AndroidNetworking.download(FileInfoUtils.encodeUri(url), SDCardManager.getCachePath(), fileInfo.getName())
                .setTag("downloadTest")
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {
                        if (shareProgressDialog != null) {
                            // A reported total of zero is shown as 100 percent, which avoids
                            // dividing by zero. Otherwise 512 of 2048 bytes gives 512 * 100 / 2048
                            // = 25. The multiplication is done in long before the cast to int.
                            if(totalBytes == 0){
                                shareProgressDialog.setProgress(100);
                            }else{
                                shareProgressDialog.setProgress((int)(bytesDownloaded * 100 / totalBytes));
                            }
                        }

                    }
                })
                .startDownload(new com.androidnetworking.interfaces.DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        LogUtils.i(TAG, "download complete");
                        shareProgressDialog.setProgress(100);
                        // The share chooser is started before the progress dialog is dismissed.
                        shareDownloadFile(fileInfo, msg);
                        shareProgressDialog.dismiss();
                        //下载完成
                    }

                    @Override
                    public void onError(ANError error) {
                        shareProgressDialog.dismiss();
                        Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    }

                });
        // The dialog is created after the request has started, which is why the progress listener
        // above checks for null.
        shareProgressDialog = new UDiskProgressDialog(mContext, 1);

        shareProgressDialog.setRealeaseDialogListener(new UDiskProgressDialog.RealeaseDialogListener() {
            @Override
            public void releaseDialog() {
                AndroidNetworking.cancel("downloadTest");
            }
        });
        shareProgressDialog.setLeftBtn(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AndroidNetworking.cancel("downloadTest");
            }
        });
        shareProgressDialog.setTitleContent("文件下载中");
        shareProgressDialog.show();
    }

    /**
     * FileProvider builds a content URI for the cached copy under the given authority.
     * FileProvider throws IllegalArgumentException if the file lies outside the paths set up for
     * that authority. The read-permission flag lets the receiving app open the stream, and msg
     * becomes the chooser title.
     */
    private void shareDownloadFile(FileInfo fileInfo, String msg) {
         String path = SDCardManager.getCachePath()+ "/" + fileInfo.getName();
        Uri uri = FileProvider.getUriForFile(mContext, "com.quarolor.quarolor.fileProvider", new File(path));
        Intent data = new Intent();
        data.setAction(Intent.ACTION_SEND);
        data.setType(getMIMEType(path));
        Log.i("Shared", "share with :" + getMIMEType(path));
        data.putExtra(Intent.EXTRA_STREAM, uri);
        data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(Intent.createChooser(data,msg));

    }

    /**
     * 根据后缀获取MIME类型
     *
     * @param fName
     * @return
     */
    private String getMIMEType(String fName) {
        String type = "*/*";
        int dotIndex = fName.lastIndexOf(".");
        if (dotIndex < 0) {
            return type;
        }
        // 获取文件的后缀名
        String end = fName.substring(dotIndex, fName.length()).toLowerCase();
        if (end == "")
            return type;
        for (int i = 0; i < Constants.MIME_MapTable.length; i++) {
            // MIME_MapTable是后缀名与MIME类型所组成的数组
            if (end.equals(Constants.MIME_MapTable[i][0])) {
                type = Constants.MIME_MapTable[i][1];
            }
        }
        return type;
    }

    /**
     * Checks only that a file with this name exists in the cache folder. Its size and whether it
     * is complete are not compared.
     */
    public boolean isFileDownloaded(FileInfo fileInfo) {
        File file = new File(SDCardManager.getCachePath(), fileInfo.getName());
        return file.exists();
    }
    /**
     * Existence check on a local path given in full.
     */
    public boolean isFileDownloaded(String path) {
        LogUtils.i(TAG,"isFileDownloaded:" +path);
        File file = new File(path);
        return file.exists();
    }

    /**
     * 重命名文件
     *
     * @param
     */

    public void renameFiles(final FileInfo fileInfo, final RenameFileListener renameFileListener) {
        // For files the edit box starts with the name up to the last dot, so "archive.tar.gz"
        // shows "archive.tar". On confirm, checkFileName validates the typed text. The original
        // extension, as Utils.extension returns it, is then added back after a dot. A background
        // check follows for an item of that name in the same parent. Only when none exists does
        // the dialog close and bottomRename run.
        final UDiskEditTextDialog dialog = new UDiskEditTextDialog(mContext, 2);
        dialog.setTitleContent(mContext.getResources().getString(com.quarolor.webdav.R.string.renmae));
        if (fileInfo.isDir()) {
            dialog.setEditContent(fileInfo.getName());
        } else {
            if(fileInfo.getName().lastIndexOf(".")!=-1){
                dialog.setEditContent(fileInfo.getName().substring(0, fileInfo.getName().lastIndexOf(".")));
            }else{
                dialog.setEditContent(fileInfo.getName());
            }

        }

        dialog.setLeftBtn(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface btn, int which) {
                dialog.releaseDialog();
            }
        });
        dialog.setRightBtn(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface btn, int which) {
                // checkFileName compares the typed stem with the full original name. For a file
                // like "a.txt", typing "a" passes that check; the existence check below then finds
                // "a.txt" and shows the warning.
                if (checkFileName(mContext, dialog.getEditContent().trim(), fileInfo.getName())) {
                    String toName;
                    if (fileInfo.isDir()) {
                        toName = dialog.getEditContent().trim();
                    } else {
                        if(fileInfo.getName().lastIndexOf(".")!=-1){
                            toName = dialog.getEditContent().trim() + "." + Utils.extension(fileInfo.getName());
                        }else{
                            toName = dialog.getEditContent().trim();
                        }
                    }
                    final String data = toName;

                    Task.call(new Callable<Void>() {
                                  @Override
                                  public Void call() throws Exception {
                                      dialog.lockDialog();
                                      return null;
                                  }
                              }
                            , Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Void, Boolean>() {
                        @Override
                        public Boolean then(Task<Void> task) {
                            // The parent is given a trailing slash, so "/dir" and "new" join as
                            // "/dir/new".
                            String parent = fileInfo.getParent();
                            if (!parent.endsWith("/")) {
                                parent += "/";
                            }
                            LogUtils.i(TAG, "is file exists :" + parent+data);
                            return mFileExplorer.isFileExists(parent+data);
                        }
                    }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Boolean, Void>() {
                        @Override
                        public Void then(Task<Boolean> task) throws Exception {
                            LogUtils.i(TAG,"result :"+String.valueOf(task.getResult()));
                            // Only a completed false result, meaning no such item, continues. An
                            // existing name or a fault keeps the dialog open with a warning.
                            if (task.isCompleted() && !task.getResult()) {

                                dialog.releaseDialog();
                                dialog.dismiss();
                                bottomRename(mContext, fileInfo, data, renameFileListener);
                            } else {
                                dialog.showWarnText("请输入新的名称");
                                dialog.lockDialog();
                            }
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                }
                dialog.lockDialog();
            }
        });

        dialog.show();

    }

    /**
     * Shows a progress dialog, renames in the background, then reports on the UI thread. An
     * exception is turned into false, and renameError is called from the background thread with
     * the message followed by the old name. renameSuccess fires only for a true result, and
     * renameComplete fires every time, before the dialog is dismissed.
     */
    private void bottomRename(final Context context, final FileInfo fileInfo, final String name, final RenameFileListener renameFileListener) {

        final ProgressDialog dialog = ProgressDialog.show(context, null, "正在修改...");
        Task.call(new Callable<Void>() {
                      @Override
                      public Void call() throws Exception {
                          dialog.show();
                          return null;
                      }
                  }
                , Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Void, Boolean>() {
            @Override
            public Boolean then(Task<Void> task) {
                try {
                    LogUtils.i(TAG, "fileInfo path is:" + fileInfo.getPath() + ",fileInfo new path is :" + fileInfo.getParent() + name);
                    String parent = fileInfo.getParent();
                    if (!parent.endsWith("/")) {
                        parent += "/";
                    }

                    return mFileExplorer.renameFileOrDir(fileInfo.getPath(), parent+name);
                } catch (Exception e) {
                    if (renameFileListener != null) {
                        renameFileListener.renameError(e.getMessage() + fileInfo.getName());
                    }
                    return false;
                }

            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Boolean, Void>() {
            @Override
            public Void then(Task<Boolean> task) throws Exception {

                if (task.isCompleted() && task.getResult() && renameFileListener != null) {
                    renameFileListener.renameSuccess();
                }

                if (renameFileListener != null) {
                    renameFileListener.renameComplete();
                }

                dialog.dismiss();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    /**
     * 删除文件
     *
     * @param
     * @param
     */
    public void deleteFiles(final FileInfo fileInfo, final DeleteFileListener deleteFileListener) {
        // Runs rm in the background without taking the explorer lock. Any exception counts as
        // failure. After a successful delete, the recent-records entry for the path is removed,
        // but only when a listener was given, and then deleteComplete is called. A failure calls
        // deleteError with a fixed message.
        final ProgressDialog dialog = ProgressDialog.show(mContext, null, "正在删除....");
        Task.call(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                try {
                    LogUtils.i(TAG, "rm path :" + fileInfo.getPath());
                    return mFileExplorer.rm(fileInfo.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Boolean, Void>() {
            @Override
            public Void then(Task<Boolean> task) {

                dialog.dismiss();
                LogUtils.i(TAG, "delete file result :" + String.valueOf(task.getResult()) + "  therad :" + Thread.currentThread().getName());
                if (task.isCompleted() && task.getResult()) {
                    if (deleteFileListener != null) {
                        try {
                            RecentBean recentBean = new RecentBean();
                            recentBean.setPath(fileInfo.getPath());
                            RecentRecordManager.getInstance(GlobalApplication.getInstance()).delete(recentBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.i(TAG, "delete file exception :" + e.getMessage());
                        }
                        deleteFileListener.deleteComplete();
                    }
                } else {
                    if (deleteFileListener != null) {
                        deleteFileListener.deleteError("删除错误");
                    }
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

    /**
     * Deletes in order and stops at the first exception, reporting deleteError with the file name;
     * files before it stay deleted. Only when every delete succeeds does the last step call
     * deleteComplete and remove recent records for every path in the list.
     */
    public void deleteFiles( Context context,final  List<FileInfo> list, final DeleteFileListener deleteFileListener) {
        if(list==null||list.size()==0){
            return;
        }
        final ProgressDialog dialog = ProgressDialog.show(context, null, "正在删除....");
        // The dialog is already showing from ProgressDialog.show; this step only calls show again.
        Task.call(new Callable<Void>() {
                      @Override
                      public Void call() throws Exception {
                          dialog.show();
                          return null;
                      }
                  }
        ).continueWith(new Continuation<Void, Boolean>() {
            @Override
            public Boolean then(Task<Void> task) {

                for (FileInfo fileInfo : list) {
                    try {
                        // The lock is taken for each rm separately, so other locked explorer work
                        // can run between items. deleteError is called from the background thread.
                        synchronized (mFileExplorer) {
                            mFileExplorer.rm(fileInfo.getPath());
                        }
                    } catch (Exception e) {
                        if (deleteFileListener != null) {
                            deleteFileListener.deleteError(e.getMessage()+fileInfo.getName());
                        }
                        return false;
                    }
                }
               return true;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Boolean, Void>() {
            @Override
            public Void then(Task<Boolean> task) {

                dialog.dismiss();
                // A false result and a faulted task both stop here, once the dialog has been
                // dismissed.
                if (!Boolean.TRUE.equals(task.getResult())) {
                    return null;
                }
                if (deleteFileListener != null) {
                    deleteFileListener.deleteComplete();

                }
                try {
                    List<RecentBean> recentBeanList = new ArrayList<>();
                    RecentBean recentBean;
                    for(int i=0;i<list.size();i++){
                        recentBean = new RecentBean();
                        recentBean.setPath(list.get(i).getPath());
                        recentBeanList.add(recentBean);
                    }
                    RecentRecordManager.getInstance(GlobalApplication.getInstance()).deleteFiles(recentBeanList);

                } catch (Exception e) {
                    LogUtils.i(TAG, "delete fils exception :" + e.getMessage());

                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }
    /**
     * 下载文件
     *
     * @param
     */
    public void downloadFiles(final FileInfo fileInfo, DownloadListener downloadListener) {
        // Queues the file in DownLoadManager under its file name, so two remote files with the
        // same name share one task id. The manager's result picks the toast. Going by the toast
        // texts, 1 means queued, -1 means the file already exists, and 0 means the task is already
        // in the list. Any other value shows nothing.
        initDownloadManager();
        LogUtils.i("download","path :"+fileInfo.getPath());
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.setFileName(fileInfo.getName());
        taskInfo.setTaskID(fileInfo.getName());
        taskInfo.setOnDownloading(true);
        int result = manager.addTask(fileInfo.getName(), "http://" + Utils.getCurrentUrl() + fileInfo.getPath(), fileInfo.getName());

        if (result == 1) {
            Toast.makeText(mContext, "任务已添加到下载队列", Toast.LENGTH_SHORT).show();
        } else if (result == -1) {
            Toast.makeText(mContext, "文件已存在", Toast.LENGTH_SHORT).show();
        } else if (result == 0) {
            Toast.makeText(mContext, "已存在任务列表", Toast.LENGTH_SHORT).show();
        }
    }

    private DownLoadManager manager;

    /**
     * Fetches the manager once and turns on breakpoint resume. When a device is connected, it
     * binds both the manager and FileHelper to that device's serial. Since this runs only while
     * manager is null, a later change of device is not applied to the instance already held.
     */
    private void initDownloadManager() {
        if (manager == null) {
            manager = DownLoadService.getDownLoadManager();
            if (GlobalApplication.mCurrentConnectDevice != null)
                manager.changeUser(GlobalApplication.mCurrentConnectDevice.getSerial());
            /**
             * 设置是否支持断点续传
             */
            manager.setSupportBreakpoint(true);
            if (GlobalApplication.mCurrentConnectDevice != null) {
                FileHelper.setUserID(GlobalApplication.mCurrentConnectDevice.getSerial());
            }
        }
    }
    /**
     * Checks on the server that the path exists, then sends folders to lastDownloadDirectory,
     * targeting the cache folder, and files to lastDownloadSingleFile. A missing path or a failed
     * check calls error with a null DownloadInfo.
     */
    private void lastDownloadFiles(final FileInfo fileInfo, final DownloadListener downloadListener) {
        Task.call(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                LogUtils.i(TAG,"last download files path is :"+fileInfo.getPath());
                return mFileExplorer.isFileExists(fileInfo.getPath());
            }
        },Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> task) throws Exception {
                LogUtils.i(TAG,"download file :"+String.valueOf(task.getResult()));
                if(task.isCompleted()&&task.getResult()){
                    if(fileInfo.isDir()){
                        lastDownloadDirectory(fileInfo, SDCardManager.getCachePath(), downloadListener);
                    }else{
                        lastDownloadSingleFile(fileInfo, downloadListener, false);
                    }
                }else{
                    LogUtils.i(TAG,"download file is not exit ");
                    if(downloadListener != null){
                        downloadListener.error(null,"文件路径不正确");
                    }

                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }



    /**
     * 下载文件夹
     *
     * @param fileInfo
     */
    private void lastDownloadDirectory(FileInfo fileInfo, String localPath, DownloadListener downloadListener) {
        // An existing record, found by fileInfo.hashCode(), only brings up a notice. Otherwise a
        // new parent record is inserted, and its database id is used to gather the folder's files
        // as children.
        DownloadInfo downloadInfo = DownloadInfoRepository.getWithHashcode(mContext,fileInfo.hashCode());
        if(downloadInfo!=null){
            DialogUtils.showDownloadCheckDialog(mContext, fileInfo.getName());
        }else{
            downloadInfo = new DownloadInfo(fileInfo,SDCardManager.getCachePath(),true);
            Long parentId = DownloadInfoRepository.insertOrUpdate(mContext,downloadInfo);
            lastInitDirectoryInfos(parentId,fileInfo,localPath);
        }

    }

    /**
     * Creates the local folder, then lists the remote folder in the background. Subfolders are
     * walked synchronously by lastInitBackgroundDirectoryInfo. Each top-level file is queued in
     * DirTaskManager under parentId, and its size is added to the parent record's total. The last
     * step starts on the first queued child.
     */
    private void lastInitDirectoryInfos(Long parentId,FileInfo fileInfo, String localPath) {
        //创建一个文件夹
        File file = new File(localPath, fileInfo.getName());
        String currentPath = file.getPath();
        LogUtils.i(TAG,"currentPath ==== " +currentPath);
        // Leaves before any folder is made when the name would resolve outside localPath.
        if(!isLocalChild(localPath, fileInfo.getName())){
            return;
        }
        if(!file.exists()){
            file.mkdirs();
        }


        Task.call(new Callable<List<FileInfo>>() {
            @Override
            public List<FileInfo> call() {

                List<FileInfo> list = null;
                try {
                    LogUtils.i(TAG,"later enter path is :"+fileInfo.getPath());

                     synchronized (mFileExplorer) {
                         mFileExplorer.cd(fileInfo.getPath());
                         list = mFileExplorer.ls("-a");

                     }

                } catch (IllegalDirectoryPathException e) {
                    Log.e("TAG", "IllegalDirectoryPathException" + e.getMessage());
                } catch (PathNotFoundException e) {
                    Log.e("TAG", "PathNotFoundException" + e.getMessage());
                } catch (AccessViolationException e) {
                    Log.e("TAG", "AccessViolationException" + e.getMessage());
                }catch (Exception e){
                    Log.e("TAG", "Exception" + e.getMessage());
                }
                return list;

            }
        },Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<List<FileInfo>, DownloadInfo>() {
            @Override
            public DownloadInfo then(Task<List<FileInfo>> task) throws Exception {
                if(task.isCompleted()){
                    if(task.getResult()!=null){
                        List<FileInfo> list = task.getResult();

                        for (int i = 0;i<list.size();i++){
                            if(!list.get(i).getName().equals(".")&&!list.get(i).getName().equals("..")&&isLocalChild(currentPath, list.get(i).getName())){
                                if(list.get(i).isDir()){
                                     lastInitBackgroundDirectoryInfo(parentId,list.get(i),currentPath);
                                }else{
                                    LogUtils.i(TAG,"添加下载的任务到集合中");
                                    DownloadInfo downloadInfo = new DownloadInfo(list.get(i),currentPath,false,parentId+"");
                                    // The parent record is read again for every file and saved, so
                                    // the stored total grows one file at a time.
                                    DownloadInfo parent = DownloadInfoRepository.getWithId(mContext,parentId);
                                    parent.setTotalSize(parent.getTotalSize()+downloadInfo.getTotalSize());
                                    DownloadInfoRepository.insertOrUpdate(mContext,parent);
                                    DirTaskManager.getInstance().addLastInitDirectoryInfos(parentId,downloadInfo);
                                }


                            }
                        }
                    }
                }
                return null;
            }
        },Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<DownloadInfo, Object>() {
            @Override
            public Object then(Task<DownloadInfo> task) throws Exception {
                lastDownloadDirectorySonFile(parentId, lastGetNextDirSonFile(parentId), null,currentPath);
                return null;
            }
        });

    }

    /**
     * Synchronous recursion on the calling background thread. Each file is queued under the same
     * parentId, then lastDownloadDirectorySonFile is called at once to start on the next pending
     * child.
     */
    public void lastInitBackgroundDirectoryInfo(Long parentId,FileInfo fileInfo, String path) {
        //创建一个文件夹
        File file = new File(path, fileInfo.getName());
        String currentPath = file.getPath();
        LogUtils.i(TAG,"currentPath ==== " +currentPath);
        if(!isLocalChild(path, fileInfo.getName())){
            return;
        }
        if(!file.exists()){
            file.mkdirs();
        }


        try {
            List<FileInfo> list;
            synchronized (mFileExplorer) {
                mFileExplorer.cd(fileInfo.getPath());
                list = mFileExplorer.ls("-a");
            }
            for (FileInfo mFileInfo : list) {
                if (!mFileInfo.getName().equals(".") && !mFileInfo.getName().equals("..") && isLocalChild(currentPath, mFileInfo.getName())) {
                    if (mFileInfo.isDir()) {
                        lastInitBackgroundDirectoryInfo(parentId, mFileInfo, currentPath);
                    } else {
                        DownloadInfo downloadInfo = new DownloadInfo(mFileInfo,currentPath,false,parentId+"");
                        DirTaskManager.getInstance().addLastInitDirectoryInfos(parentId,downloadInfo);
                        lastDownloadDirectorySonFile(parentId, lastGetNextDirSonFile(parentId), null,currentPath);
                    }


                }
            }
        } catch (IllegalDirectoryPathException e) {
            e.printStackTrace();
        } catch (PathNotFoundException e) {
            e.printStackTrace();
        } catch (AccessViolationException e) {
            e.printStackTrace();
        }
    }



    /**
     * Returns the next child queued for this parent in DirTaskManager, or null once none is left,
     * which lastDownloadDirectorySonFile treats as the end.
     */
    private DownloadInfo lastGetNextDirSonFile(Long parentId) {
        return DirTaskManager.getInstance().getNextSonFile(parentId);
    }

    /**
     * A size of zero or less reports an error through the listener, which must then be non-null. A
     * file already cached asks before overwriting: the right button deletes the local copy and
     * adds a fresh record, and the left button does nothing. An uncached file is added directly,
     * with a toast unless isShare is true.
     */
    private void lastDownloadSingleFile(FileInfo fileInfo,DownloadListener downloadListener,boolean isShare){
        if(fileInfo != null){
            LogUtils.i(TAG,"file size :"+fileInfo.size());
        }
        if(fileInfo.size()<=0){
            downloadListener.error(null,"文件大小不正确");
        }else{
            LogUtils.i(TAG,"last download file :"+fileInfo.getName());
            if(isFileDownloaded(fileInfo)){
                DialogUtils.showDownloadSureDialog(mContext, fileInfo.getName(), new DialogUtils.ClickTwoButtonListener() {
                    @Override
                    public void clickLeftButton() {

                    }

                    @Override
                    public void clickRightButton() {
                        //删除相同文件,将文件下载入数据库
                        deleteLocalDownloadFile(fileInfo);
                        lastDownloadInsertToDB(fileInfo, SDCardManager.getCachePath(),downloadListener, false);

                    }
                });
            }else{
                //直接将文件添加到数据库
                lastDownloadInsertToDB(fileInfo, SDCardManager.getCachePath(), downloadListener,true);

                if(!isShare){
                    Toast.makeText(mContext, "任务已添加到下载队列", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }
    /**
     * Acts only while the transfer manager reports no running downloads. With no child left, it
     * sets the parent record's fields to finished. A child of size zero or less is dropped and the
     * next one is tried. A child already present locally adds its size to the parent's progress,
     * so with now 100 and a 50-byte child it becomes 150; the parent is saved and the next child
     * is tried. Any other child is handed to the transfer manager.
     */
    private void lastDownloadDirectorySonFile(Long parentId, DownloadInfo downloadInfo,DownloadListener downloadListener,String currentPath) {
        if(!BaseFragment.getTransferManager().isDownloadingTasks()){
            if(downloadInfo == null){
                //更新这个文件
                DownloadInfo parent = DownloadInfoRepository.getWithId(mContext,parentId);
                parent.setPercent(100);
                parent.setNow(parent.getTotalSize());
                parent.setState(0);
            }else{
                if(downloadInfo.getTotalSize()<=0){
                    DirTaskManager.getInstance().removeCompleteSonFile(downloadInfo);
                    lastDownloadDirectorySonFile(parentId, lastGetNextDirSonFile(parentId), null,currentPath);
                }else if(isFileDownloaded(currentPath+"/"+downloadInfo.getFilename())){
                    //执行下个文件的操作
                    DownloadInfo parent = DownloadInfoRepository.getWithId(mContext,parentId);
                    parent.setNow(parent.getNow()+downloadInfo.getTotalSize());
                    parent.setState(2);
                    DownloadInfoRepository.insertOrUpdate(mContext,parent);
                    DirTaskManager.getInstance().removeCompleteSonFile(downloadInfo);
                    lastDownloadDirectorySonFile(parentId, lastGetNextDirSonFile(parentId), null,currentPath);

                }else{
                    //下载当前这个文件
                    BaseFragment.getTransferManager().lastDownloadSingFile(downloadInfo,null);
                }
            }

        }

    }
    /**
     * Any record found by the same hashcode is deleted, so the file has exactly one record. The
     * new record is then handed to the transfer manager.
     */
    private void lastDownloadInsertToDB(FileInfo fileInfo,String path,DownloadListener downloadListener,boolean isShow){
        DownloadInfo downloadInfo = DownloadInfoRepository.getWithHashcode(mContext,fileInfo.hashCode());
        if(downloadInfo!=null){
            DownloadInfoRepository.deleteWithId(mContext,downloadInfo.getId());

        }
        downloadInfo = new DownloadInfo(fileInfo,path,isShow);
        DownloadInfoRepository.insertOrUpdate(mContext,downloadInfo);
        BaseFragment.getTransferManager().lastDownloadSingFile(downloadInfo, downloadListener);

    }
    /**
     * Deletes the cached copy only when its name resolves inside the cache folder.
     */
    private void deleteLocalDownloadFile(FileInfo fileInfo) {
        File file = new File(SDCardManager.getCachePath(), fileInfo.getName());
        if (file.exists() && isLocalChild(SDCardManager.getCachePath(), fileInfo.getName())) {
            file.delete();
        }
    }




    /**
     * Resets the per-download state and makes sure the cache folder exists. A folder becomes a
     * root folder download and is remembered in mParentFileInfo, from which child subpaths are
     * measured. A file goes through downloadSingleFile with a confirmation dialog. The button
     * listener reaches only the file path; downloadDirectory is called without it here.
     */
    public void downloadFiles(FileInfo fileInfo, DownloadListener downloadListener,ShareFileButtonListener shareFileButtonListener) {

        mDownloads.clear();
        mDownloadDirSize = 0;
        String downloadPath =SDCardManager.getCachePath();
        LogUtils.i(TAG,"download path:"+downloadPath);
        File directory = new File(downloadPath);
        if(!directory.exists()){
            directory.mkdirs();
        }
        if (fileInfo.isDir()) {
            mParentFileInfo=fileInfo;
            downloadDirectory(fileInfo, downloadPath, downloadListener, true);
        } else {
            downloadSingleFile(fileInfo, downloadListener, true, false, shareFileButtonListener);
        }
    }
    /**
     * Same setup as downloadFiles, with isShare passed through. For a single file, isShare true
     * skips the confirmation dialog.
     */
    private void downloadFilesNoToast(FileInfo fileInfo, DownloadListener downloadListener,boolean isShare) {

        mDownloads.clear();
        mDownloadDirSize = 0;
        String downloadPath =SDCardManager.getCachePath();
        LogUtils.i(TAG,"download path:"+downloadPath);
        File directory = new File(downloadPath);
        if(!directory.exists()){
            directory.mkdirs();
        }
        if (fileInfo.isDir()) {
            mParentFileInfo=fileInfo;
            downloadDirectory(fileInfo, downloadPath, downloadListener, isShare);
        } else {
            downloadSingleFile(fileInfo, downloadListener, true,isShare);
        }
    }



    /**
     * Overload without a button listener.
     */
    public void downloadSingleFile(FileInfo fileInfo, DownloadListener downloadListener, boolean isShow, boolean isShare) {
        downloadSingleFile( fileInfo,  downloadListener,  isShow,isShare, null);
    }
    /**
     * Null or zero-size files are skipped, which also ends a folder download chain. isShow false
     * marks one file of a folder download and queues it in mPendingDownloadFiles. isShare true skips the
     * confirmation dialog.
     */
    public void downloadSingleFile(final FileInfo fileInfo, final DownloadListener downloadListener, final boolean isShow, final boolean isShare, final ShareFileButtonListener shareFileButtonListener){
        if(fileInfo == null || fileInfo.size()==0){
            return;
        }
        if(!isShow){
            //添加到列表集合中
            mPendingDownloadFiles.add(fileInfo);
            //直接将文件添加到下载
            addDownloadIntoDB(fileInfo,downloadListener,isShow);
        }else{

            if(isShare){
                addDownloadIntoDB(fileInfo,downloadListener,isShow);
            }else{
                final UDiskTextViewDialog uDiskTextViewDialog = new UDiskTextViewDialog(mContext,2);
                uDiskTextViewDialog.setTitleContent("提示");

                // The prompt changes when a copy with this name is already in the cache folder.
                if (isFileDownloaded(fileInfo)){
                    uDiskTextViewDialog.setContent(fileInfo.getName()+"文件已存在，是否重新下载？");
                }else{
                    uDiskTextViewDialog.setContent("是否确认下载"+fileInfo.getName());
                }
                uDiskTextViewDialog.setLeftBtn(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uDiskTextViewDialog.dismiss();
                    }
                });
                uDiskTextViewDialog.setRightBtn(mContext.getResources().getString(com.quarolor.webdav.R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(shareFileButtonListener != null){
                            shareFileButtonListener.clickRightButton();
                        }
                        // On confirm, the cached copy is deleted (when it resolves inside the
                        // cache folder) along with any record found by hashcode, so the download
                        // starts fresh.
                        File file = new File(SDCardManager.getCachePath(), fileInfo.getName());
                        if (file.exists() && isLocalChild(SDCardManager.getCachePath(), fileInfo.getName())) {
                            file.delete();
                        }
                        DownloadInfoRepository.deleteWithHashcode(mContext, fileInfo.hashCode());
                        addDownloadIntoDB(fileInfo,downloadListener,isShow);
                        Toast.makeText(mContext, "任务已添加到下载队列", Toast.LENGTH_SHORT).show();
                        uDiskTextViewDialog.dismiss();
                    }
                });
                uDiskTextViewDialog.show();
            }



        }
    }

    /**
     * With isShow true the file goes straight to the transfer manager, into the cache folder. With
     * isShow false it is one file of a folder download. It is attached to the record in
     * mDownloadInfo, and its local folder is rebuilt from mParentFileInfo. Finishing it starts the
     * next entry of mPendingDownloadFiles.
     */
    private void addDownloadIntoDB(FileInfo fileInfo, final DownloadListener downloadListener, final boolean isShow) {

        if(isShow){
            BaseFragment.getTransferManager().downloadFile(null,fileInfo,SDCardManager.getCachePath(),downloadListener,isShow);
        }else{
            String path = fileInfo.getPath();
            String currentPath = SDCardManager.getCachePath();
            // The substring keeps the part of the remote path between the chosen folder's parent
            // and the file name, including its leading slash. Example: parent "/disk/", path
            // "/disk/photos/2020/a.jpg" and name "a.jpg" give start 0 + 6 - 1 = 5 and end 18.
            // childPath is then "/photos/2020/", and the file lands in the cache path plus that.
            // The "- 1" assumes the parent ends with "/". lastIndexOf finds the name at the end
            // of the path, so a folder containing the same text does not end the slice there.
            String childPath = fileInfo.getPath().substring(path.indexOf(mParentFileInfo.getParent())+mParentFileInfo.getParent().length()-1,path.lastIndexOf(fileInfo.getName()));
            // The child is attached to the root record's id, and the wrapper forwards start,
            // progress and error. cancel and onPause are not passed on. On completion, the
            // finished file is removed from the pending queue and the current head is started,
            // before complete is forwarded.
            BaseFragment.getTransferManager().downloadFile(mDownloadInfo.getId(),fileInfo,currentPath+childPath,new DownloadListener(){

                @Override
                public void start() {
                    downloadListener.start();
                }

                @Override
                public void progress(DownloadInfo downloadInfo, long transferedLength) {
                    downloadListener.progress(downloadInfo,transferedLength);
                }

                @Override
                public void cancel(Throwable throwable) {

                }

                @Override
                public void complete(DownloadInfo downloadInfo) {
                    //将集合中下一个文件取出来进行下载
                        mPendingDownloadFiles.remove(fileInfo);
                        downloadSingleFile(getNextDownloadInfo(),downloadListener,isShow,false);
                        downloadListener.complete(downloadInfo);
                }

                @Override
                public void error(DownloadInfo downloadInfo, String errorMsg) {
                    downloadListener.error(downloadInfo,errorMsg);
                }

                @Override
                public void onPause() {

                }
            },isShow);
        }
    }

    /**
     * Adds one task per file, keyed by file name; a folder is downloaded with its contents.
     * addTask results are not checked, and one toast covers the whole list.
     */
    public void downloadFileList(List<FileInfo> list, DownloadListener downloadListener) {
        if(list == null||list.size()==0){
            return;
        }
        for(FileInfo fileInfo : list){
            // Folders take the three-argument downloadFiles with no button listener. If a record
            // for the folder already exists, that asks whether to continue.
            if (fileInfo.isDir()) {
                downloadFiles(fileInfo, downloadListener, null);
                continue;
            }

            // After the first item, initDownloadManager returns at once because manager is already
            // set.
            initDownloadManager();
            LogUtils.i("download","path :"+fileInfo.getPath());
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.setFileName(fileInfo.getName());
            taskInfo.setTaskID(fileInfo.getName());
            taskInfo.setOnDownloading(true);
            manager.addTask(fileInfo.getName(), "http://" + Utils.getCurrentUrl() + fileInfo.getPath(), fileInfo.getName());
        }
        Toast.makeText(mContext, "任务已添加到下载列队", Toast.LENGTH_SHORT).show();
    }



    /**
     * With toDirTask true, the record is inserted synchronously, its new id is linked under dirId
     * in DirTaskManager, and the transfer manager is notified of that id. In every case a
     * background task then inserts or updates the record and notifies the transfer manager with
     * downloadInfo.getId().
     */
    private void addDownloadInfoToDB(DownloadInfo downloadInfo, boolean toDirTask, Long dirId) {
        if(toDirTask){
            long id = DownloadInfoRepository.insertOrUpdate(mContext,downloadInfo);
            DirTaskManager.getInstance().addDownloadDirTask(dirId,id);
            BaseFragment.getTransferManager().notifyDownloader(id,null);
        }
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {

                DownloadInfoRepository.insertOrUpdate(mContext,downloadInfo);
                BaseFragment.getTransferManager().notifyDownloader(downloadInfo.getId(),null);
                return null;
            }
        },Task.BACKGROUND_EXECUTOR);
    }



    /**
     * A null id marks the root: a parent record is created and the folder is remembered in
     * mParents under its id. Subfolders recurse with the same id, so every nested file belongs to
     * the root record. Each file adds its size to the root's total and is inserted as a child. Its
     * local folder is the cache path plus its remote path relative to the root's parent.
     */
    private void addDirDownloadInfoToDB(FileInfo fileInfo,String localPath,Long id) {
        if(id == null){
            DownloadInfo downloadInfo = new DownloadInfo(fileInfo,localPath,true);
             id = DownloadInfoRepository.insertOrUpdate(mContext,downloadInfo);
            mParents.put(id,fileInfo);
        }

        //创建一个文件夹
        File file = new File(localPath, fileInfo.getName());
        String currentPath = file.getPath();
        if(!isLocalChild(localPath, fileInfo.getName())){
            return;
        }
        if(!file.exists()){
            file.mkdirs();
        }

        final Long finalId = id;
        Task.call(new Callable<List<FileInfo>>() {
            @Override
            public List<FileInfo> call() {
                List<FileInfo> list = null;
                try {
                    synchronized (mFileExplorer) {
                        mFileExplorer.cd(fileInfo.getPath());
                        list = mFileExplorer.ls("-a");

                    }

                } catch (IllegalDirectoryPathException e) {
                    Log.e("TAG", "IllegalDirectoryPathException" + e.getMessage());
                } catch (PathNotFoundException e) {
                    Log.e("TAG", "PathNotFoundException" + e.getMessage());
                } catch (AccessViolationException e) {
                    Log.e("TAG", "AccessViolationException" + e.getMessage());
                }catch (Exception e){
                    Log.e("TAG", "Exception" + e.getMessage());
                }
                return list;

            }
        },Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<List<FileInfo>, DownloadInfo>() {
            @Override
            public DownloadInfo then(Task<List<FileInfo>> task) throws Exception {
                if(task.isCompleted()){
                    if(task.getResult()!=null){
                        List<FileInfo> list = task.getResult();

                        for (int i = 0;i<list.size();i++){
                            if(!list.get(i).getName().equals(".")&&!list.get(i).getName().equals("..")&&isLocalChild(currentPath, list.get(i).getName())){
                                if(list.get(i).isDir()){
                                    //先添加到数据集中
                                    addDirDownloadInfoToDB(list.get(i),currentPath,finalId);
                                }else{
                                    DownloadInfo downloadInfo = DownloadInfoRepository.getWithId(mContext, finalId);
                                    downloadInfo.setTotalSize(downloadInfo.getTotalSize()+list.get(i).size());
                                    DownloadInfoRepository.insertOrUpdate(mContext,downloadInfo);
                                    String path = list.get(i).getPath();
                                    String currentPath = list.get(i).getPath();
                                    // Example: parent "/disk/", path "/disk/music/a.mp3" and name
                                    // "a.mp3" give start 0 + 6 - 1 = 5 and end 12, so childPath is
                                    // "/music/".
                                    String childPath = currentPath.substring(path.indexOf(mParents.get(finalId).getParent())+mParents.get(finalId).getParent().length()-1,path.indexOf(list.get(i).getName()));

                                    addDownloadInfoToDB(new DownloadInfo(list.get(i),SDCardManager.getCachePath()+childPath,false),true,finalId);
                                }
                            }

                        }
                    }
                }
                return null;
            }
        },Task.BACKGROUND_EXECUTOR);

    }


    /**
     * Overload without a button listener.
     */
    private void downloadDirectory(final FileInfo fileInfo, String localPath,final DownloadListener downloadListener,boolean isParent){
        downloadDirectory(fileInfo,localPath,downloadListener,isParent,null);
    }
    /**
     * A root call (isParent true) creates a new pending queue. If a record for this folder already
     * exists, the user is asked whether to continue: continuing reuses that record and runs the
     * walk as non-root. Otherwise a new root record is saved and read back to obtain its id. The
     * walk then creates the local folder and lists the remote one in the background. Subfolders
     * recurse as non-root, and files go through downloadSingleFile as folder members.
     */
    private void downloadDirectory(final FileInfo fileInfo, String localPath,final DownloadListener downloadListener,boolean isParent,final ShareFileButtonListener shareFileButtonListener) {
        if(isParent){
            mPendingDownloadFiles = new Vector<>();
            DownloadInfo downloadInfo = DownloadInfoRepository.getWithHashcode(mContext,fileInfo.hashCode());
            if(downloadInfo!=null){
                final UDiskTextViewDialog uDiskTextViewDialog = new UDiskTextViewDialog(mContext,2);
                uDiskTextViewDialog.setTitleContent("提示");
                uDiskTextViewDialog.setContent("该任务已经存在，是否继续下载？");
                uDiskTextViewDialog.setLeftBtn(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uDiskTextViewDialog.dismiss();
                    }
                });
                uDiskTextViewDialog.setRightBtn("继续下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(shareFileButtonListener != null){
                            shareFileButtonListener.clickRightButton();
                        }
                        uDiskTextViewDialog.dismiss();
                        mDownloadInfo = downloadInfo;
                        downloadDirectory(fileInfo, localPath, downloadListener, false, shareFileButtonListener);
                    }
                });
                uDiskTextViewDialog.show();
                return;
            }else{
                mDownloadInfo = new DownloadInfo(fileInfo,localPath,isParent);
                long id = DownloadInfoRepository.insertOrUpdate(mContext,mDownloadInfo);
                //开启新的任务
                mDownloadInfo = DownloadInfoRepository.getWithId(mContext,id);
                mDownloadInfo.setState(2);
                if(shareFileButtonListener != null){
                    shareFileButtonListener.clickRightButton();
                }
                Toast.makeText(mContext, "任务已添加到下载队列", Toast.LENGTH_SHORT).show();
            }
        }





        //创建一个文件夹
        File file = new File(localPath, fileInfo.getName());
        String currentPath = file.getPath();
        LogUtils.i(TAG,"currentPath ==== " +currentPath);
        if(!isLocalChild(localPath, fileInfo.getName())){
            return;
        }
        if(!file.exists()){
            file.mkdirs();
        }
        Task.call(new Callable<List<FileInfo>>() {
            @Override
            public List<FileInfo> call() {

                List<FileInfo> list = null;
                try {
                    LogUtils.i(TAG,"later enter path is :"+fileInfo.getPath());

                    synchronized (mFileExplorer) {
                        mFileExplorer.cd(fileInfo.getPath());
                        list = mFileExplorer.ls("-a");

                    }

                } catch (IllegalDirectoryPathException e) {
                    Log.e("TAG", "IllegalDirectoryPathException" + e.getMessage());
                } catch (PathNotFoundException e) {
                    Log.e("TAG", "PathNotFoundException" + e.getMessage());
                } catch (AccessViolationException e) {
                    Log.e("TAG", "AccessViolationException" + e.getMessage());
                }catch (Exception e){
                    Log.e("TAG", "Exception" + e.getMessage());
                }
                return list;

            }
        },Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<List<FileInfo>, DownloadInfo>() {
            @Override
            public DownloadInfo then(Task<List<FileInfo>> task) throws Exception {
                if(task.isCompleted()){
                    if(task.getResult()!=null){
                        List<FileInfo> list = task.getResult();

                        for (int i = 0;i<list.size();i++){
                            if(!list.get(i).getName().equals(".")&&!list.get(i).getName().equals("..")&&isLocalChild(currentPath, list.get(i).getName())){
                                if(list.get(i).isDir()){
                                    downloadDirectory(list.get(i),currentPath,downloadListener,false);
                                }else{
                                    //直接添加到数据库中
                                    mDownloadInfo = DownloadInfoRepository.getWithId(mContext,mDownloadInfo.getId());
                                    mDownloadInfo.setTotalSize(mDownloadInfo.getTotalSize()+list.get(i).size());
                                    DownloadInfoRepository.insertOrUpdate(mContext,mDownloadInfo);
                                    downloadSingleFile(list.get(i),downloadListener ,false,false);

                                }


                            }
                        }
                    }
                }
                return null;
            }
        },Task.BACKGROUND_EXECUTOR);
    }


    /**
     * Returns the first element without removing it. mPendingDownloadFiles is created only by a root
     * downloadDirectory call.
     */
    private FileInfo getNextDownloadInfo() {
        Iterator<FileInfo> iter = mPendingDownloadFiles.iterator();
        return iter.hasNext()?iter.next():null;
    }


    /**
     * 打开音乐
     *
     * @param list
     */
    public <T extends FileInfo> void openAudio(List<T> list, int position) {
        // Builds a playlist from the audio entries only. position is moved from an index in the
        // full list to an index in the playlist. Example: [image, a1, image, a2] with position 3
        // gives [a1, a2] and position 1. The new value is never larger than i, so no later index
        // matches it again. A position that points at a non-audio entry keeps its original value.
        if(list == null||list.size()==0){
            return;
        }else{
            LogUtils.i(TAG,"file size :"+list.size());
            List<MediaWrapper> audios = new ArrayList<>();
            for (int i =0;i<list.size();i++){
                if(list.get(i).category() == FileCategory.AUDIO){
                    Uri uri = getUri(list.get(i));
                    LogUtils.i(TAG,"audio url is :"+uri.toString());
                    MediaWrapper mediaWrapper = new MediaWrapper(uri);
                    audios.add(mediaWrapper);
                    if(i == position){
                        position = audios.size()-1;
                    }
                }
            }
            GlobalApplication.isNeedTOShowing = true;
            MediaUtils.openList(mContext, audios, position);
        }

    }

    /**
     * Streams the file's http URI in the player without downloading it.
     */
    public void openAudio(FileInfo fileInfo) {
        if(fileInfo!= null){
            MediaUtils.openMedia(mContext,new MediaWrapper(getUri(fileInfo)));
        }


    }
    /**
     * Encodes the given URL with FileInfoUtils.encodeUri before parsing it, then streams it.
     */
    public void openAudio(String urlString) {
        if(urlString != null){
            Uri uri = Uri.parse(FileInfoUtils.encodeUri(urlString));
            LogUtils.i(TAG,"audio url is: "+uri.toString());
            MediaUtils.openMedia(mContext,new MediaWrapper(uri));
        }

    }

    /**
     * 打开图片
     *
     * @param context
     * @param list
     * @param fileInfo
     */
    public void openPictures(Context context, List<FileInfo> list, FileInfo fileInfo, ImageCallBackListener imageCallBackListener) {
        // Builds the viewer list from the image entries, and each entry's mLocation is its 1-based
        // place in that list, so the third image gets 3. The thumbnail URL is an MD5Utils.Bit32
        // hash of the lowercased device serial followed by the remote path, with the file's
        // suffix, under a fixed thumbnail folder on the server. Any exception, such as no
        // connected device, leaves the image without a thumbnail. The viewer opens at the URL of
        // the item at fileInfo's index.
        if (list != null && list.size() != 0) {
            List<MediaFile> images = new ArrayList<>();
            int prePosition = list.indexOf(fileInfo);
            int position = prePosition;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).category() == FileCategory.IMAGE) {
                    MediaFile image = new MediaFile();
                    image.setPath(getHttpUrl(list.get(i)));
                    image.setName(list.get(i).getName());
                    image.mLocation = images.size()+1;
                    image.setType(5);
                    String thumbPath = null;
                    try {
                        String serial = GlobalApplication.mCurrentConnectDevice.getSerial();
                        String md5Path = MD5Utils.Bit32(serial.toLowerCase() + list.get(i).getPath()) + "." + FileUtil.getFileSuffix(list.get(i).getPath());


                        thumbPath ="http://" + Utils.getCurrentUrl() + "/USB-disk-1/.thumb/" +FileInfoUtils.encodeUri(md5Path);
                        LogUtils.i(TAG,"thumb path :"+thumbPath);
                    } catch (Exception e) {
                        LogUtils.i(TAG,"thumb :"+e.getMessage());
                    }
                    if (thumbPath != null) {
                        image.setThumbPath(thumbPath);
                    }
                    images.add(image);
                    if (i == position) {
                        position = images.size() - 1;
                    }
                }
            }
            context.startActivity(ImageActivity.newIntent(context, getHttpUrl(list.get(prePosition)), images, ImageTypeFromEnum.WEBDAVFROM,imageCallBackListener, GlobalApplication.collectData.getData()));

        }
    }

    /**
     * Opens the viewer with a one-image list, whose mLocation is 1.
     */
    public void openPicture(Context context,String urlString,String name){
        if(urlString != null){

            List<MediaFile> images = new ArrayList<>();
            MediaFile image = new MediaFile();
            image.setPath(urlString);
            image.setName(name);
            image.mLocation = images.size()+1;
            image.setType(5);
            images.add(image);


            context.startActivity(ImageActivity.newIntent(context, urlString, images,ImageTypeFromEnum.WEBDAVFROM,null,GlobalApplication.collectData.getData()));
        }
    }

    /**
     * 打开视频
     *
     * @param context
     * @param fileInfo
     */
    public void openVideo(Context context, FileInfo fileInfo) {
        // Streams the video through VideoPlayerActivity, using the URI that getUri builds.
        if (fileInfo != null) {
            context.startActivity(VideoPlayerActivity.start(context, getUri(fileInfo), true));

        }

    }

    /**
     * Encodes the URL with FileInfoUtils.encodeUri before parsing it, then starts the player.
     */
    public void openVideo(Context context, String url) {
        if (url != null) {
            Uri uri = Uri.parse(FileInfoUtils.encodeUri(url));
            LogUtils.i(TAG, "当前播放视频的url地址为：" + uri.toString());
            context.startActivity(VideoPlayerActivity.start(context, uri, true));

        }

    }

    /**
     * 打开文档
     *
     * @param context
     * @param fileInfo
     */
    public void openDocument(Context context, FileInfo fileInfo) {
        // Uses the same download-then-open flow as openDocumentFiles, with a fixed title.
        openDocumentFiles(fileInfo,"打开");
    }
    /**
     * Folders are refused with the same toast as sharing. A file already cached under its name is
     * opened at once. Any other file is downloaded after confirmation and opened when the download
     * completes.
     */
    public void openDocumentFiles(final FileInfo fileInfo,String msg){
        if (fileInfo.isDir()) {
            showToast("文件夹暂不支持分享");
        } else {
            //下载弹框
            if (isFileDownloaded(fileInfo)) {
                onRealOpenDocument(fileInfo,msg);
            } else {
                final UDiskTextViewDialog uDiskTextViewDialog = new UDiskTextViewDialog(mContext, 2);
                uDiskTextViewDialog.setTitleContent("提示");
                uDiskTextViewDialog.setContent("是否下载文件并打开？");
                uDiskTextViewDialog.setLeftBtn(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uDiskTextViewDialog.dismiss();
                    }
                });
                uDiskTextViewDialog.setRightBtn(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadDocumentAndOpen(fileInfo, msg);
                        uDiskTextViewDialog.dismiss();
                    }
                });
                uDiskTextViewDialog.show();
            }
        }
    }


    /**
     * Same download as showShareDialogAndDownload, with the same tag and the same shared progress
     * dialog. On completion the dialog is dismissed before the document is opened.
     */
    private void downloadDocumentAndOpen(final FileInfo fileInfo, String msg) {
        if (!isLocalChild(SDCardManager.getCachePath(), fileInfo.getName())) {
            Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = "http://" + Utils.getCurrentUrl() + fileInfo.getPath();
        LogUtils.i(TAG,"url :"+url);
        AndroidNetworking.download(FileInfoUtils.encodeUri(url), SDCardManager.getCachePath(), fileInfo.getName())
                .setTag("downloadTest")
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {
                        if (shareProgressDialog != null) {
                            if(totalBytes == 0){
                                shareProgressDialog.setProgress(100);
                            }else{
                                shareProgressDialog.setProgress((int)(bytesDownloaded * 100 / totalBytes));
                            }

                        }

                    }
                })
                .startDownload(new com.androidnetworking.interfaces.DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        LogUtils.i(TAG, "download complete");
                        shareProgressDialog.setProgress(100);
                        shareProgressDialog.dismiss();
                        onRealOpenDocument(fileInfo,msg);
                        //下载完成
                    }

                    @Override
                    public void onError(ANError error) {
                        shareProgressDialog.dismiss();
                        Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    }

                });
        shareProgressDialog = new UDiskProgressDialog(mContext, 1);

        shareProgressDialog.setRealeaseDialogListener(new UDiskProgressDialog.RealeaseDialogListener() {
            @Override
            public void releaseDialog() {
                AndroidNetworking.cancel("downloadTest");
            }
        });
        shareProgressDialog.setLeftBtn(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AndroidNetworking.cancel("downloadTest");
            }
        });
        shareProgressDialog.setTitleContent("文件下载中");
        shareProgressDialog.show();

    }

    /**
     * Builds a JSON description of a one-item menu and a map that holds it. Any exception while
     * building the JSON is ignored and leaves a partly filled object. It records the local path in
     * GlobalApplication.DOCUMENT_SHARED_PATH, allows QbSdk downloads without Wi-Fi, and opens the
     * cached copy through ACTION_VIEW. If no app handles the intent, the exception is printed and
     * nothing is shown to the user.
     */
    private void onRealOpenDocument(final FileInfo fileInfo,String msg) {
        JSONObject h5MenuJson = new JSONObject();
        try {
            h5MenuJson.put("pkgName", "com.quarolor.quarolor");
            h5MenuJson.put("className", "com.quarolor.quarolor.main.activity.DocumentSharedActivity");

            JSONObject powerJson = new JSONObject();
            powerJson.put("pp", 123);
            h5MenuJson.put("thirdCtx", powerJson);

            //仅仅是展示的更多 menu 菜单
            JSONArray jsonArray = new JSONArray();
            JSONObject dataJson ;
            dataJson = new JSONObject();
            dataJson.put("id", 0);
            dataJson.put("iconResId", com.quarolor.webdav.R.mipmap.document_shared_icon);
            dataJson.put("text", "分享");
            jsonArray.put(dataJson);

            h5MenuJson.put("menuItems", jsonArray);
        } catch (Exception e) {


        }

        HashMap<String, String> h5MenuMap = new HashMap<>();
        h5MenuMap.put("style", "1");
        h5MenuMap.put("local", "false");
        h5MenuMap.put("menuData", h5MenuJson.toString());
        String path = SDCardManager.getCachePath() + "/" + fileInfo.getName();
        GlobalApplication.DOCUMENT_SHARED_PATH = path;
        LogUtils.i(TAG, "memu data :" + h5MenuJson.toString());
        QbSdk.setDownloadWithoutWifi(true);
        File file = new File(path);
        String fileName = fileInfo.getName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri mUri;
        // From API 23 on, the copy is exposed as a FileProvider content URI; older versions get a
        // plain file URI. The read grant lets the viewer open a content URI.
        if (Build.VERSION.SDK_INT >= 23) {
            mUri = FileProvider.getUriForFile(mContext, "com.quarolor.quarolor.fileProvider", file);
        } else {
            mUri = Uri.fromFile(file);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(mUri, FileUtil.getMIMEType(fileName));

        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 其他打开
     *
     * @param context
     * @param fileInfo
     */
    public void openOthers(Context context, final FileInfo fileInfo) {

        //下载弹框
        DialogUtils.showOpenOtherDialog(mContext, new DialogUtils.ClickDialogRightButtonListener() {
            // The right button runs the share flow with "打开" as the chooser title, so the user
            // picks an app to receive the file.
            @Override
            public void clickRightButton() {
                shareFiles(fileInfo, "打开");
            }
        });

    }

    /**
     * Returns null for a null item, which would make callers such as openByThrid fail when they
     * use the URI. The URL is built from FileInfo.getUri(), whereas the download methods use
     * getPath().
     */
    private Uri getUri(FileInfo fileInfo) {

        return fileInfo == null ? null : Uri.parse(FileInfoUtils.encodeUri(getHttpUrl(fileInfo)));
    }

    private String getHttpUrl(FileInfo fileInfo) {
        return fileInfo == null ? "" : "http://" + Utils.getCurrentUrl() + fileInfo.getUri();
    }

    /**
     * Both paths are resolved canonically, which removes ".." and follows links. The target must
     * then start with the base plus a separator. Example: dir "/cache" with "../etc/x" resolves to
     * "/etc/x" and is refused, while "sub/a.txt" gives "/cache/sub/a.txt" and passes. "." resolves
     * to "/cache" itself and is refused. The added separator keeps "/cache2/x" from counting as
     * inside "/cache". An IOException also returns false.
     */
    private static boolean isLocalChild(String dir, String name) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Rules are checked in order, and the first one broken shows its toast and returns false. The
     * rules are: not empty, at most 20 chars (so 21 is refused), no leading dot, no line break,
     * and not equal to the full current name. Length counts Java chars.
     */
    private boolean checkFileName(Context context, String pathName, String fileName) {
        boolean isLegal = false;
        if (TextUtils.isEmpty(pathName)) {
            Toast.makeText(context, "重命名不能为空", Toast.LENGTH_SHORT).show();
        } else if (pathName.length() > 20) {
            Toast.makeText(context, "长度不能超过20位，请重新输入", Toast.LENGTH_SHORT).show();
        } else if (pathName.startsWith(".")) {
            Toast.makeText(context, "不能以点开头，请重新输入", Toast.LENGTH_SHORT).show();
        } else if (pathName.contains("\r\n") || pathName.contains("\n")) {
            Toast.makeText(context, "不能包含换行，请重新输入", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.equals(pathName,fileName)){
            Toast.makeText(context, context.getResources().getText(com.quarolor.webdav.R.string.DM_More_Rename_BeUsed), Toast.LENGTH_SHORT).show();
        } else {
            isLegal = true;
        }
        return isLegal;
    }

    /**
     * 切换路径
     *
     * @param fileInfo
     * @throws IllegalDirectoryPathException
     * @throws PathNotFoundException
     * @throws AccessViolationException
     */
    private void fileExplorerToParentPath(FileInfo fileInfo) throws IllegalDirectoryPathException, PathNotFoundException, AccessViolationException {
        // Moves the shared explorer's working folder to the item's parent, without taking the
        // explorer lock.
        mFileExplorer.cd(fileInfo.getParent());
    }


    /**
     * 提示
     *
     * @param msg
     */
    public void showToast(String msg) {
        // Short toast on mContext, so it must be called on a thread with a Looper, normally the
        // main thread.
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Root folder of the current folder download. addDownloadIntoDB measures each file's local
     * subpath from this folder's parent.
     */
    private FileInfo mParentFileInfo;
    private long mDownloadDirSize;
    /**
     * Created only by a root downloadDirectory call. It is shared between background listing
     * continuations and transfer callbacks, and a Vector synchronizes each single call.
     */
    private Vector<FileInfo> mPendingDownloadFiles;
    /**
     * Root record of the current folder download. Its id ties every child download to it, and it
     * is read again by id before each total update.
     */
    private DownloadInfo mDownloadInfo;
    /**
     * Transfer callbacks passed from callers down to the transfer manager. For folder members,
     * addDownloadIntoDB forwards start, progress, complete and error only.
     */
    public interface DownloadListener {

        public void start();

        public void progress(DownloadInfo downloadInfo, long transferedLength);

        public void cancel(Throwable throwable);

        public void complete(DownloadInfo downloadInfo);

        public void error(DownloadInfo downloadInfo, String errorMsg);

        public void onPause();

    }

    /**
     * Tells the caller which confirm button was pressed, before the chosen action runs. shareFiles
     * reports both buttons, while downloadSingleFile and downloadDirectory report only the confirm
     * button.
     */
    public interface ShareFileButtonListener {
        public void clickLeftButton();
        public void clickRightButton();
    }

}
