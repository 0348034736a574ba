/*
 * Lists the .vcf contact backups in a WebDAV folder and lets the user restore or delete one.
 * newIntent puts the host and folder into static fields, and onCreate wires the list and then
 * starts getRemoteFileList. Each remote step is a Bolts chain that runs a UI-thread step, then a
 * background step, then a UI-thread step, and reports by posting a Handler message. A connection
 * posts CREATE_FILE_FOLDER, which lists UDISK_PATH; a listing posts GET_FILE_LIST, which fills the
 * adapter; a delete posts DELETE_FILE, which lists the folder again. Listing and deleting both
 * call the shared fileExplorer, so they depend on getRemoteFileList having set it.
 */
package com.quarolor.webdav.contactbackup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

public class RecoverTwoStepActivity extends AppCompatActivity implements View.OnClickListener,
        RecoverTwoStepAdapter.OnTwoStepRecoverInterface {


    private static final String TAG = RecoverTwoStepActivity.class.getSimpleName();

    /**
     * Host read by getJackRabbitPath and by the restore URL. It is static, so the value from the
     * latest newIntent call is shared by every instance.
     */
    private static String IP = "";


    /**
     * The returned Intent carries no extras, because the host and folder travel through the static
     * fields. Callers must therefore start the activity with the Intent from this method.
     */
    public static Intent newIntent(Context con, String ip, String path) {
        IP = ip;
        UDISK_PATH = path;
        return new Intent(con, RecoverTwoStepActivity.class);
    }

    /**
     * Folder that is listed after the connection succeeds; it is also the middle segment of the
     * restore URL.
     */
    public static String UDISK_PATH = "";


    private LinearLayout back;
    private RecyclerView recyclerView;
    private FileExplorer fileExplorer;
    private RecoverTwoStepAdapter adapter;


    /**
     * List behind the adapter rows. Positions passed back from the adapter are indexes into this
     * list, and it is assigned only on the UI thread by the handler.
     */
    private List<FileInfo> currentFileInfos;

    /**
     * Written by the last continuation of getImeiFileList and copied into currentFileInfos when
     * GET_FILE_LIST is handled.
     */
    private List<FileInfo> loadedFileInfos;

    /**
     * Values for Message.what. Each one carries a Boolean in obj that tells success or failure.
     */
    private static final int CREATE_FILE_FOLDER = 1001;
    private static final int GET_FILE_LIST = 1002;

    private static final int DELETE_FILE = 1003;

    private Handler mHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_one_step);
        initView();
        // Must run after initView, because the handler pushes data into the adapter that initView
        // creates.
        initData();

    }


    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        adapter = new RecoverTwoStepAdapter(this);
        recyclerView.setHasFixedSize(true);
        adapter.setOnTwoStepRecoverInterface(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }


    private void initData() {
        // No Looper is passed, so the Handler binds to the thread that runs onCreate, the main
        // thread. handleMessage therefore runs on the UI thread, whichever executor posted the
        // message.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int type = msg.what;
                switch (type) {

                    case CREATE_FILE_FOLDER:
                        boolean result = (boolean) msg.obj;
                        if (result) {
                            String path = UDISK_PATH;
                            // The connection succeeded, so list the backup folder.
                            getImeiFileList(path);
                        } else {
                            Toast.makeText(RecoverTwoStepActivity.this, "失败", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case GET_FILE_LIST:
                        boolean isGettedFileInfos = (boolean) msg.obj;
                        if (isGettedFileInfos) {
                            // The adapter receives the same list object, not a copy.
                            currentFileInfos = loadedFileInfos;
                            if (adapter != null) {
                                adapter.setDataChanged(currentFileInfos);
                            }
                        } else {
                            Toast.makeText(RecoverTwoStepActivity.this, "失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case DELETE_FILE:
                        LogUtils.i(TAG, " resut :" + msg.obj);
                        boolean isDeleted = (boolean) msg.obj;
                        if (isDeleted) {
                            // Lists "." again, the explorer's current directory, which the earlier
                            // cd moved into the backup folder.
                            getImeiFileList(".");
                        } else {
                            Toast.makeText(RecoverTwoStepActivity.this, "失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }

            }
        };
        getRemoteFileList();

    }

    private void getRemoteFileList() {
        try {
            // The first step only logs on the UI thread. The second step creates the explorer on
            // the background executor, once; later calls reuse it.
            Task.call(new Callable<Void>() {

                public Void call() throws Exception {
                    LogUtils.i(TAG, "get remote file list ");
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Void, Boolean>() {
                @Override
                public Boolean then(Task<Void> task) throws Exception {
                    if (fileExplorer == null) {
                        JackrabbitPath path = getJackRabbitPath();
                        fileExplorer = FileBrowserFactory.createJackrabbitFileExplorer(path, RecoverTwoStepActivity.this);
                        LogUtils.d(TAG, "get remote file list and path  " + path);
                    }
                    return true;
                }
            }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Boolean, Void>() {
                @Override
                public Void then(Task<Boolean> task) throws Exception {
                    // An exception while creating the explorer faults the task. The field is reset
                    // to null so that the next call builds a new one.
                    if (task.isFaulted()) {
                        LogUtils.d(TAG, "taks is fault ");
                        fileExplorer = null;
                        Message message = new Message();
                        message.what = CREATE_FILE_FOLDER;
                        message.obj = false;
                        mHandler.sendMessage(message);
                    } else {
                        // Only a completed step whose result is true posts success. Every other
                        // outcome posts false and clears the explorer.
                        if (task.isCompleted() && task.getResult()) {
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
                    }

                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);

        } catch (Exception e) {

            // Catches only exceptions thrown while building the chain. Failures inside the tasks
            // reach the last continuation instead.
            Log.i("Recovery", "get remote file list ");
            fileExplorer = null;
        }
    }

    /**
     * Changes into path, keeps only visible .vcf entries, and sorts them newest first. It then
     * posts GET_FILE_LIST so currentFileInfos and the adapter pick up the list on the UI thread.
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
                    List<FileInfo> fileInfos = fileExplorer.ls("-l");

                    if (fileInfos != null && fileInfos.size() > 0) {

                        // keep only visible .vcf files
                        for (int i = 0; i < fileInfos.size(); i++) {
                            LogUtils.i(TAG, "fille :" + fileInfos.get(i).getName() + " path :" + fileInfos.get(i).getPath());
                            // Removing an entry shifts the later ones left, so i-- makes the loop
                            // check the same index again. Example: for [".a", "b.vcf"], index 0 is
                            // removed, i becomes -1, and the next pass checks "b.vcf" at 0.
                            if (fileInfos.get(i).getName().startsWith(".")) {
                                fileInfos.remove(i);
                                i--;
                            } else {
                                if (!fileInfos.get(i).getName().endsWith(".vcf")) {
                                    fileInfos.remove(i);
                                    i--;
                                }
                            }
                        }
                    }

                    // Any exception in this block faults the task. A null listing is passed on
                    // as a null result.
                    if (fileInfos != null) {
                        // TimeCompare puts the newest file first.
                        Collections.sort(fileInfos, new TimeCompare());
                    }


                    return fileInfos;
                } catch (Exception e) {
                    throw e;
                }
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<List<FileInfo>, Void>() {
            @Override
            public Void then(Task<List<FileInfo>> task) throws Exception {
                // Failures above arrive here as faulted and are reported as false. The adapter
                // shows zero rows for a null list.
                if (task.isCompleted() && !task.isFaulted()) {
                    // Runs on the UI thread, so the field is written on the same thread that reads
                    // it in the handler.
                    loadedFileInfos = task.getResult();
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


    /**
     * Connection target: the static host with the root path from PathUtil.appendPath, and empty
     * strings for the last two constructor arguments.
     */
    private JackrabbitPath getJackRabbitPath() {
        String domin = IP;
        String path = PathUtil.appendPath(true, "/");
        JackrabbitPath jackrabbitPath = new JackrabbitPath(domin, path, "", "");
        return jackrabbitPath;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }


    @Override
    public void delete(int position) {
        // Only the file name is passed to rm, so it resolves against the explorer's current
        // directory.
        final String deletepath = currentFileInfos.get(position).getName();
        deleteByWebDav(deletepath);
    }

    @Override
    public void recover(final int position) {
        new AlertDialog.Builder(this).setTitle("恢复")
                .setMessage("确定要恢复此通讯录吗？")
                .setPositiveButton(getResources().getString(R.string.confirm), new
                        DialogInterface.OnClickListener() {
                            public void
                            onClick(DialogInterface dialog, int which) {
                                RecoverContact recoverContact = new RecoverContact(RecoverTwoStepActivity.this);
                                String path = "http://" + IP + "/" + UDISK_PATH + "/" + currentFileInfos.get(position).getName();
                                recoverContact.recover(path, currentFileInfos.get(position).getName());
                            }
                        }).setNegativeButton(getResources().getString(R.string.cancel)
                , null).create().show();
    }


    private void deleteByWebDav(final String path) {
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.delete))
                .setMessage("您确认要删除吗?")
                .setPositiveButton(getResources().getString(R.string.confirm), new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // ProgressDialog.show already displays the dialog; the first task
                                // calls show again on the UI thread.
                                final ProgressDialog progressDialog = ProgressDialog.show(RecoverTwoStepActivity.this, null, "正在删除....");
                                Task.call(new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        progressDialog.show();
                                        return null;
                                    }
                                }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Void, Void>() {
                                    @Override
                                    public Void then(Task<Void> task) throws Exception {
                                        LogUtils.i(TAG, "path :" + path);
                                        // If rm throws, this task faults and the last step posts
                                        // DELETE_FILE with false.
                                        fileExplorer.rm(path);
                                        return null;
                                    }
                                }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Void, Void>() {
                                    @Override
                                    public Void then(Task<Void> task) throws Exception {
                                        // Dismissed on the UI thread for both success and failure.
                                        progressDialog.dismiss();
                                        LogUtils.i(TAG, " resut :" + task.isCompleted() + "  " + task.isFaulted());
                                        if (!task.isFaulted() && task.isCompleted()) {
                                            Message message = new Message();
                                            message.what = DELETE_FILE;
                                            message.obj = true;
                                            mHandler.sendMessage(message);
                                        } else {
                                            Message message = new Message();
                                            message.what = DELETE_FILE;
                                            message.obj = false;
                                            mHandler.sendMessage(message);
                                        }
                                        return null;
                                    }
                                }, Task.UI_THREAD_EXECUTOR);

                            }
                        }).setNegativeButton(getResources().getString(com.quarolor.utils.R.string.cancel), null).create().show();
    }


    /**
     * Orders files by lastModified in milliseconds, newest first. Example: 2000 vs 1000 returns
     * -1, so the 2000 file sorts ahead. It uses a raw Comparator and casts both arguments to
     * FileInfo.
     */
    public class TimeCompare implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            int result = 0;

            FileInfo file1 = (FileInfo) o1;
            FileInfo file2 = (FileInfo) o2;

            if (file1.lastModified().getTimeInMillis() > file2.lastModified().getTimeInMillis()) {
                result = -1;
            } else if (file1.lastModified().getTimeInMillis() == file2.lastModified().getTimeInMillis()) {
                result = 0;
            } else if (file1.lastModified().getTimeInMillis() < file2.lastModified().getTimeInMillis()) {
                result = 1;
            }
            return result;
        }
    }


}
