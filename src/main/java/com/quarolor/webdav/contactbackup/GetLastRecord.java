/*
 * Looks up the latest contact backup on a WebDAV server and reports its count and time through
 * EventBus. getRecord stores the server IP and runs initData, which builds a Handler and starts
 * getRemoteFileList. That step creates or reuses a Jackrabbit FileExplorer on a background
 * executor and sends CREATE_FILE_FOLDER. On success the handler calls getImeiFileList, which lists
 * this device model's folder in the background and sends GET_FILE_LIST. The handler then takes the
 * first .contact*.cfg file, splits its name and posts a GetLastRecordEventBus, with an unfilled
 * RecordBean on the failure and no-match branches.
 */
package com.quarolor.webdav.contactbackup;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.library.FileBrowserFactory;
import com.quarolor.webdav.library.FileExplorer;
import com.quarolor.webdav.library.FileInfo;
import com.quarolor.webdav.library.imp.jackrabbit.JackrabbitPath;
import com.quarolor.webdav.library.util.PathUtil;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

public class GetLastRecord {
    private static final String TAG = GetLastRecord.class.getSimpleName();
    /**
     * Recreated by each getRecord call. The background steps report only through messages to it,
     * so the toasts and EventBus posts run on the handler's thread.
     */
    private Handler mHandler;
    private static final int CREATE_FILE_FOLDER = 1001;
    private static final int GET_FILE_LIST = 1002;
    /**
     * Relative to the server base path. Build.MODEL is appended to it to form the per-model folder
     * that getImeiFileList lists.
     */
    public static final String UDISK_PATH = "USB-disk-1/quaroLorBackUp/contactBackUp/";
    private FileExplorer fileExplorer;
    private Context mContext;
    /**
     * Written by the background step of getImeiFileList and read by the handler once GET_FILE_LIST
     * arrives. It is null after a cd or ls error.
     */
    private List<FileInfo> currentFileInfos;
    /**
     * The IP the current fileExplorer was built for. It is compared with IP to decide whether the
     * explorer must be rebuilt.
     */
    private String explorerIp;
    /**
     * Static, so the most recent getRecord call on any instance decides which server every
     * instance talks to.
     */
    private static String IP = "";


    public GetLastRecord(Context context) {

        this.mContext = context;
    }

    /**
     * Starts one lookup, and the result arrives only as an EventBus post. Call it on a thread with
     * a Looper, because initData uses the no-argument Handler constructor, which binds to the
     * calling thread's Looper.
     */
    public void getRecord(String ip) {
        this.IP = ip;
        initData();
    }


    private void initData() {
        // The handler is assigned before getRemoteFileList starts, so the messages sent by the
        // task chain always have a target.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case CREATE_FILE_FOLDER:
                        // Every sender in this class puts a Boolean in obj, so this unboxing
                        // holds.
                        boolean success = (Boolean) msg.obj;
                        if (success) {
                            // Example: with a model of "X1" this gives
                            // "USB-disk-1/quaroLorBackUp/contactBackUp/X1".
                            String path = UDISK_PATH + Build.MODEL;
                            getImeiFileList(path);
                        } else {
                            Toast.makeText(mContext, "获取信息失败", Toast.LENGTH_SHORT).show();
                            RecordBean recordBean = new RecordBean();
                            EventBus.getDefault().post(new GetLastRecordEventBus(recordBean));
                        }
                        break;
                    case GET_FILE_LIST:
                        boolean getFileList = (Boolean) msg.obj;
                        if (getFileList) {
                            String fileName = "";
                            // An empty listing, or a null one after a caught cd or ls error, ends
                            // with an unfilled record.
                            if (currentFileInfos == null || currentFileInfos.size() <= 0) {
                                RecordBean recordBean = new RecordBean();
                                EventBus.getDefault().post(new GetLastRecordEventBus(recordBean));
                                return;
                            }
                            // Only the first match in listing order is used, and any later
                            // .contact*.cfg files are ignored.
                            for (int i = 0; i < currentFileInfos.size(); i++) {
                                LogUtils.i(TAG, "fille :" + currentFileInfos.get(i).getName() + " path :" + currentFileInfos.get(i).getPath());
                                if (!TextUtils.isEmpty(currentFileInfos.get(i).getName())
                                        && currentFileInfos.get(i).getName().startsWith(".contact")
                                        && currentFileInfos.get(i).getName().endsWith(".cfg")
                                        ) {
                                    fileName = currentFileInfos.get(i).getName();
                                    break;
                                }
                            }
                            if (!TextUtils.isEmpty(fileName)) {
                                // endsWith(".cfg") makes the last dot the one before "cfg", so end
                                // is never -1 and only the extension is cut off.
                                int end = fileName.lastIndexOf(".");
                                fileName = fileName.substring(0, end);

                            } else {
                                RecordBean recordBean = new RecordBean();
                                EventBus.getDefault().post(new GetLastRecordEventBus(recordBean));
                                return;
                            }
                            LogUtils.i(TAG, "name :" + fileName);
                            // Example: ".contact_25_x.cfg" is trimmed to ".contact_25_x" and
                            // splits into [".contact", "25", "x"], giving count "25" and time "x".
                            // A name with any other number of underscore parts gets an unfilled
                            // record.
                            String[] str = fileName.split("_");
                            if (str != null && str.length > 0) {
                                if (str.length == 3) {
                                    for (int i = 0; i < str.length; i++) {
                                        LogUtils.i(TAG, "  str[] :" + str[i]);
                                    }
                                    RecordBean recordBean = new RecordBean();
                                    recordBean.setCount(str[1]);
                                    recordBean.setTime(str[2]);
                                    EventBus.getDefault().post(new GetLastRecordEventBus(recordBean));
                                } else {
                                    RecordBean recordBean = new RecordBean();
                                    EventBus.getDefault().post(new GetLastRecordEventBus(recordBean));
                                }
                            } else {
                                RecordBean recordBean = new RecordBean();
                                EventBus.getDefault().post(new GetLastRecordEventBus(recordBean));
                            }

                        } else {
                            Toast.makeText(mContext, "获取信息失败", Toast.LENGTH_SHORT).show();
                            RecordBean recordBean = new RecordBean();
                            EventBus.getDefault().post(new GetLastRecordEventBus(recordBean));
                        }
                        break;
                }
            }
        };
        getRemoteFileList();
    }

    private void getRemoteFileList() {
        try {
            // The UI-thread step does nothing but log. The explorer is built in the continuation
            // on the background executor, so network setup stays off the main thread.
            Task.call(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    LogUtils.i(TAG, "get remote file list ");
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Void, Boolean>() {
                @Override
                public Boolean then(Task<Void> task) throws Exception {
                    // The explorer is reused across calls to the same server. The failure branches
                    // null it, and a changed IP replaces it, so it is rebuilt from the current IP.
                    if (fileExplorer == null || !TextUtils.equals(explorerIp, IP)) {
                        explorerIp = IP;
                        JackrabbitPath jackrabbitPath = getJackRabbitPath();
                        fileExplorer = FileBrowserFactory.createJackrabbitFileExplorer(jackrabbitPath, mContext);
                        LogUtils.d(TAG, "get remote file list and path  " + jackrabbitPath);
                    }
                    return true;
                }
            }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Boolean, Void>() {
                @Override
                public Void then(Task<Boolean> task) throws Exception {
                    // A factory exception faults the task. The explorer is cleared so that the
                    // next call rebuilds it.
                    if (task.isFaulted()) {
                        LogUtils.d(TAG, "taks is fault ");
                        fileExplorer = null;
                        Message msg = new Message();
                        msg.what = CREATE_FILE_FOLDER;
                        msg.obj = false;
                        mHandler.sendMessage(msg);
                    } else if (task.isCompleted() && task.getResult()) {
                        Message msg = new Message();
                        msg.what = CREATE_FILE_FOLDER;
                        msg.obj = true;
                        mHandler.sendMessage(msg);
                        LogUtils.d(TAG, "taks is complete and get result  ");
                    } else {
                        Message msg = new Message();
                        msg.what = CREATE_FILE_FOLDER;
                        msg.obj = false;
                        mHandler.sendMessage(msg);
                        LogUtils.d(TAG, "taks else  ");
                        fileExplorer = null;
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        } catch (Exception e) {
            Log.i("Recovery", "get remote file list ");
            fileExplorer = null;
        }
    }

    /**
     * Uses the shared fileExplorer, so it depends on getRemoteFileList having set it. The
     * CREATE_FILE_FOLDER success branch calls it only after that step completed with true.
     */
    private void getImeiFileList(final String path) {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                LogUtils.i(TAG, "get and display recycle view :");
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Void, List<FileInfo>>() {
            @Override
            public List<FileInfo> then(Task<Void> task) throws Exception {
                try {
                    LogUtils.d(TAG, "get and display view  ");
                    LogUtils.i(TAG, "begain enter path " + path);
                    fileExplorer.cd(path);
                    LogUtils.i(TAG, "end enter path ");
                    currentFileInfos = fileExplorer.ls("-l");
                    if (currentFileInfos != null && currentFileInfos.size() > 0) {
                        for (int i = 0; i < currentFileInfos.size(); i++) {
                            LogUtils.i(TAG, "fille :" + currentFileInfos.get(i).getName() + " path :" + currentFileInfos.get(i).getPath());
                        }
                    }
                    return currentFileInfos;
                } catch (Exception e) {
                    currentFileInfos = null;
                }
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<List<FileInfo>, Void>() {
            @Override
            public Void then(Task<List<FileInfo>> task) throws Exception {
                if (task.isCompleted() && !task.isFaulted()) {
                    fileExplorer.pwd(true);
                    Message msg = new Message();
                    msg.obj = true;
                    msg.what = GET_FILE_LIST;
                    mHandler.sendMessage(msg);

                } else if (task.isFaulted()) {
                    Message msg = new Message();
                    msg.obj = false;
                    msg.what = GET_FILE_LIST;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.obj = false;
                    msg.what = GET_FILE_LIST;
                    mHandler.sendMessage(msg);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Runs on the background executor and reads the static IP that getRecord set most recently.
     */
    private JackrabbitPath getJackRabbitPath() {
        String server = IP;
        String basePath = PathUtil.appendPath(true, "/");
        String userName = "";
        String password = "";
        return new JackrabbitPath(server, basePath, userName, password);
    }


}
