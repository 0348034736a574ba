/*
 * Shows the contact backup entries found under a fixed folder on a WebDAV server, and opens the
 * second recovery step for the entry tapped. Startup runs two chained bolts tasks. The first
 * builds the file explorer on a background thread and reports through the handler, whose success
 * case starts the second, which changes into UDISK_PATH and lists it. Each chain ends on the UI
 * thread by posting a CREATE_FILE_FOLDER or GET_FILE_LIST message with a boolean result, and the
 * handler either fills the adapter or shows a failure toast. The server address arrives through
 * the static IP field, so newIntent must run before the activity starts.
 */
package com.quarolor.webdav.contactbackup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.R;
import com.quarolor.webdav.library.FileBrowserFactory;
import com.quarolor.webdav.library.FileExplorer;
import com.quarolor.webdav.library.FileInfo;
import com.quarolor.webdav.library.imp.jackrabbit.JackrabbitPath;
import com.quarolor.webdav.library.util.PathUtil;

import java.util.List;
import java.util.concurrent.Callable;

public class RecoverOneStepActivity extends AppCompatActivity implements View.OnClickListener, RecoverOneStepAdapter.OnOneStepRecoverInterface {

    private static final String TAG = RecoverOneStepActivity.class.getSimpleName();

    /**
     * Written by newIntent and read by getJackRabbitPath and lookDetail. Being static, it is
     * shared by every instance and keeps the last address given; it stays empty if the activity is
     * started without newIntent.
     */
    private static String IP = "";

    private LinearLayout back;

    private RecyclerView recyclerView;
    private RecoverOneStepAdapter adapter;


    /**
     * Message codes for the handler: CREATE_FILE_FOLDER carries the outcome of building the
     * explorer and GET_FILE_LIST the outcome of listing the folder, each with a Boolean in obj.
     */
    private static final int CREATE_FILE_FOLDER = 0x3e9;
    private static final int GET_FILE_LIST = 0x3ea;


    /**
     * Relative folder with a trailing slash; the listing changes into it, and lookDetail prefixes
     * it to an entry name to build the path for the next step.
     */
    public static final String UDISK_PATH = "USB-disk-1/quaroLorBackUp/contactBackUp/";

    /**
     * Built lazily on a background thread by getRemoteFileList and reset to null on failure, so
     * the next attempt builds a new one; getImeiFileList uses it and expects it to be set.
     */
    private FileExplorer fileExplorer;
    private Handler mHandler;

    /**
     * Set on a background thread by the listing task and read on the UI thread by the handler and
     * lookDetail; the adapter holds this same list instance.
     */
    private List<FileInfo> currentFileInfos;

    /**
     * Stores the address in a static field instead of an intent extra, so it must be called before
     * the returned intent is started.
     */
    public static Intent newIntent(Context con, String ip) {
        IP = ip;
        return new Intent(con, RecoverOneStepActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_one_step);
        // The adapter must exist before initData, since the listing result is pushed into it from
        // the handler.
        initView();
        initData();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        adapter = new RecoverOneStepAdapter(this);
        recyclerView.setHasFixedSize(true);
        adapter.setOnOneStepRecoverInterface(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        // Created on the main thread, so the no-argument constructor binds it to the main looper
        // and handleMessage runs on the UI thread. It is built before getRemoteFileList starts
        // because the task continuations send messages to it.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case CREATE_FILE_FOLDER:
                        // Only a successful explorer creation moves on to listing; a false result
                        // ends the flow with a toast.
                        if ((boolean) msg.obj) {
                            String path = UDISK_PATH;
                            getImeiFileList(path);
                        } else {
                            Toast.makeText(RecoverOneStepActivity.this, "失败", Toast.LENGTH_SHORT).show();
                        }
                        break;


                    case GET_FILE_LIST:

                        if ((boolean) msg.obj) {
                            if (adapter != null) {
                                // The list may be null if ls returned null; the
                                // adapter shows zero rows for null.
                                adapter.setDataChanged(currentFileInfos);
                            }
                        } else {
                            Toast.makeText(RecoverOneStepActivity.this, "失败", Toast.LENGTH_SHORT).show();
                        }
                        break;

                }
            }
        };
        getRemoteFileList();
    }


    private void getRemoteFileList() {

        try {

            // This first step only logs on the UI thread. The continueWith steps below run even if
            // an earlier step fails, and they check the task state themselves.
            Task.call(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    LogUtils.i(TAG, "get remote file list ");
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Void, Boolean>() {

                @Override
                public Boolean then(Task<Void> task) throws Exception {
                    // An existing explorer is reused, so a repeated call skips creation. If
                    // creation throws, the task is faulted and the next step resets the field.
                    if (fileExplorer == null) {
                        JackrabbitPath jackrabbitPath = getJackRabbitPath();
                        fileExplorer = FileBrowserFactory.createJackrabbitFileExplorer(jackrabbitPath, RecoverOneStepActivity.this);
                        LogUtils.d(TAG, "get remote file list and path  " + jackrabbitPath);
                    }
                    return true;
                }
            }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Boolean, Void>() {
                @Override
                public Void then(Task<Boolean> task) throws Exception {
                    // A fault posts false; completion with a true result posts true, which makes
                    // the handler start the listing.
                    if (task.isFaulted()) {
                        LogUtils.d(TAG, "taks is fault ");
                        fileExplorer = null;
                        Message message = new Message();
                        message.what = CREATE_FILE_FOLDER;
                        message.obj = false;
                        mHandler.sendMessage(message);

                    } else if (task.isCompleted() && task.getResult()) {
                        Message message = new Message();
                        message.what = CREATE_FILE_FOLDER;
                        message.obj = true;
                        mHandler.sendMessage(message);

                        LogUtils.d(TAG, "taks is complete and get result  ");
                    } else {
                        Message message = new Message();
                        message.what = CREATE_FILE_FOLDER;
                        message.obj = false;
                        mHandler.sendMessage(message);
                        LogUtils.d(TAG, "taks else  ");
                        fileExplorer = null;
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        } catch (Exception e) {
            Log.i("Recovery","get remote file list ");
            fileExplorer = null;
        }
    }

    /**
     * Starts the second chain: a logging step on the UI thread, cd and ls on a background thread,
     * then a UI-thread step that reports the outcome to the handler.
     */
    private void getImeiFileList(String path) {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                LogUtils.i(TAG, "get and display recycle view :");
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Void, List<FileInfo>>() {
            @Override
            public List<FileInfo> then(Task<Void> task) {
                try {
                    LogUtils.d(TAG, "get and display view  ");
                    LogUtils.i(TAG, "begain enter path " + path);
                    // Any exception from cd or ls is rethrown so the task is faulted. The
                    // next step then posts failure, so a failed listing shows the failure toast.
                    fileExplorer.cd(path);
                    LogUtils.i(TAG, "end enter path ");
                    // Stored in the field as well as returned, since the handler reads the field
                    // rather than the task result.
                    currentFileInfos = fileExplorer.ls("-l");
                    if (currentFileInfos != null && currentFileInfos.size() > 0) {
                        for (int i = 0; i < currentFileInfos.size(); i++) {
                            LogUtils.i(TAG, "fille :" + currentFileInfos.get(i).getName() + " path :" + currentFileInfos.get(i).getPath());
                        }
                    }
                    return currentFileInfos;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<List<FileInfo>, Void>() {
            @Override
            // begin to update onlist changing list
            public Void then(Task<List<FileInfo>> task) throws Exception {
                // A completed, unfaulted task posts true; a faulted or any other result posts
                // false, which shows the failure toast.
                if (task.isCompleted() && !task.isFaulted()) {
                    fileExplorer.pwd(true);

                    Message message = new Message();
                    message.obj = true;
                    message.what = GET_FILE_LIST;
                    mHandler.sendMessage(message);
                } else if (task.isFaulted()) {
                    Message message = new Message();
                    message.obj = false;
                    message.what = GET_FILE_LIST;
                    mHandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.obj = false;
                    message.what = GET_FILE_LIST;
                    mHandler.sendMessage(message);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private JackrabbitPath getJackRabbitPath() {
        // The explorer address is built from the static IP and a root path from PathUtil; with an
        // empty IP the domain is empty.
        String domin = IP;
        String path = PathUtil.appendPath(true, "/");
        JackrabbitPath jackrabbitPath = new JackrabbitPath(domin, path, "", "");
        return jackrabbitPath;
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void lookDetail(int position) {
        // The position indexes currentFileInfos, the same list instance handed to the adapter, so
        // rows and entries line up. For a row named "a.vcf" the path passed on is
        // "USB-disk-1/quaroLorBackUp/contactBackUp/a.vcf".
        startActivity(RecoverTwoStepActivity.newIntent(this, IP, UDISK_PATH + currentFileInfos.get(position).getName()));
    }
}
