/*
 * Restores contacts from a downloaded vCard file, then deletes the local copy. recover stores the
 * URL and file name and opens a DownLoadProgress dialog, and this class receives the download
 * outcome through download(boolean). Each stage reports to a Handler by message: DOWNLOAD_VCF_FILE
 * leads to recoverContacts, RECOVER_FILE to deleteFile, and DELETE_VCF_FILE to the final toast. A
 * failed download or parse dismisses the progress dialog and shows a failure toast instead of
 * going on.
 */
package com.quarolor.webdav.contactbackup;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.quarolor.utils.utils.LogUtils;

import ezvcard.VCard;
import ezvcard.io.text.VCardReader;
import ezvcard.util.IOUtils;

import java.io.File;
import java.util.concurrent.Callable;

public class RecoverContact implements DownLoadProgress.OnDownloadFileInterface {
    private static final String TAG = RecoverContact.class.getSimpleName();
    public long reference;
    BroadcastReceiver receiver;
    /**
     * Created in download(boolean) before DOWNLOAD_VCF_FILE is sent, so each handler branch that
     * ends the flow can dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * The URL handed to DownLoadProgress.
     */
    private String mPath;
    /**
     * File name under external storage quarolor/contacts. recoverContacts and deleteFile both
     * build their path from it.
     */
    private String mName;
    private Context mContext;
    private Handler mHandler;
    private static final int DOWNLOAD_VCF_FILE = 1002;
    private static final int RECOVER_FILE = 1003;
    private static final int DELETE_VCF_FILE = 1004;

    public RecoverContact(Context context) {
        mContext = context;
        // Bound to the constructing thread's Looper. Constructing on the main thread lets
        // handleMessage show toasts and dismiss the dialog.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case DOWNLOAD_VCF_FILE:
                        boolean success = (Boolean) msg.obj;
                        if (success) {
                            recoverContacts();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(mContext.getApplicationContext(), "恢复失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case RECOVER_FILE:
                        boolean isSuccess = (Boolean) msg.obj;
                        if (isSuccess) {
                            deleteFile();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(mContext.getApplicationContext(), "恢复失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case DELETE_VCF_FILE:
                        boolean deleteSuccess = (Boolean) msg.obj;
                        // Both branches show the same success toast, because the contacts were
                        // already inserted before this message is sent. The flag only says whether
                        // the local file was found for deletion.
                        if (deleteSuccess) {
                            LogUtils.i(TAG, "recover path 3333:" + Thread.currentThread().getName());
                            Toast.makeText(mContext.getApplicationContext(), "恢复成功", Toast.LENGTH_LONG).show();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } else {
                            Toast.makeText(mContext.getApplicationContext(), "恢复成功", Toast.LENGTH_LONG).show();
                            LogUtils.i(TAG, "recover path 4444:");
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                        }
                        break;
                }
            }
        };


    }

    /**
     * name must match the file name that the download stores in quarolor/contacts on external
     * storage, because recoverContacts and deleteFile read that exact path.
     */
    public void recover(String path, String name) {
        this.mPath = path;
        this.mName = name;
        download();
        LogUtils.i(TAG, " recover path :" + path);
    }

    /**
     * Registers this object as the download callback and passes mName along with the dialog. show
     * is skipped when the dialog is already showing.
     */
    private void download() {
        LogUtils.i(TAG, "download file :");
        String url = mPath;
        LogUtils.i("TAG", "url :" + url);
        DownLoadProgress downLoadProgress = new DownLoadProgress(mContext, url);
        downLoadProgress.setProgress(downLoadProgress, mName);
        downLoadProgress.setOnDownloadFileInterface(this);
        if (!downLoadProgress.isShowing()) {
            downLoadProgress.show();
        }

    }

    private void recoverContacts() {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Void, Boolean>() {
            @Override
            public Boolean then(Task<Void> task) throws Exception {
                VCardReader reader = null;
                try {
                    // The same directory that deleteFile builds. It is created if absent, but a
                    // missing file inside it still fails below.
                    String vcard = android.os.Environment.getExternalStorageDirectory().toString() + File.separator + "quarolor" + File.separator + "contacts";
                    File file = new File(vcard);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String path = file.getPath() + "/" + mName;
                    File file1 = new File(path);
                    LogUtils.i(TAG, "recover contact path :" + path);

                    // The catch turns this into a false result, so the handler takes the failure
                    // branch.
                    if (!file1.exists()) {
                        throw new RuntimeException("vCard file does not exist: " + path);
                    }
                    // Parse the file
                    reader = new VCardReader(file1);
                    reader.registerScribe(new AndroidCustomFieldScribe());

                    ContactOperations contactOperations = new ContactOperations(mContext,
                            "Phone", "com.motorola.android.buacontactadapter");
                    VCard vcards;
                    //开始将Vcard文件一条条解析
                    while ((vcards = reader.readNext()) != null) {
                        contactOperations.insertContact(vcards);

                    }
                    return true;

                } catch (Exception e) {
                    LogUtils.i(TAG, " message " + e.getMessage());
                    e.printStackTrace();
                    return false;
                } finally {
                    LogUtils.i(TAG, " message finalyy ");
                    IOUtils.closeQuietly(reader);
                }
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Boolean, Void>() {
            @Override
            public Void then(Task<Boolean> task) throws Exception {
                Message message = new Message();
                message.what = RECOVER_FILE;
                // The catch above turns every exception into false, so getResult yields a Boolean
                // the handler can unbox.
                message.obj = task.getResult();
                mHandler.sendMessage(message);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

    /**
     * Runs on the handler's thread and reports through DELETE_VCF_FILE whether the file existed to
     * be deleted.
     */
    private void deleteFile() {
        String vcard = android.os.Environment.getExternalStorageDirectory().toString() + File.separator + "quarolor" + File.separator + "contacts";
        File file = new File(vcard);
        if (!file.exists()) {
            file.mkdirs();
        }
        String path = file.getPath() + "/" + mName;
        File file1 = new File(path);
        LogUtils.i(TAG, "recover path :" + path);
        if (file1.exists()) {
            LogUtils.i(TAG, "recover path 11111:");
            file1.delete();
            Message msg = new Message();
            msg.what = DELETE_VCF_FILE;
            msg.obj = true;
            mHandler.sendMessage(msg);
        } else {
            LogUtils.i(TAG, "recover path 22222:");
            Message msg = new Message();
            msg.what = DELETE_VCF_FILE;
            msg.obj = false;
            mHandler.sendMessage(msg);

        }

    }

    @Override
    public void download(boolean b) {

        progressDialog = ProgressDialog.show(
                mContext, null,
                "正在恢复...");

        Message msg = new Message();
        msg.what = DOWNLOAD_VCF_FILE;
        msg.obj = b;
        mHandler.sendMessage(msg);

    }
}
