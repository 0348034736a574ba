/*
 * Backs up the device's contacts to a WebDAV share as one vCard file and a small count file. A
 * public backUp call starts a chain of steps. Each step does its work on the Bolts background
 * executor, then posts a Message whose what code tells the Handler built in the constructor which
 * step to run next: connect, create the remote folder, export vCards to a local file, list the
 * remote folder, upload the file under a free name, then write and upload the count file and
 * delete the local copies. A step that reports failure ends the chain with a failure toast and
 * closes the progress dialog that backUp shows. All steps share the host, file name, explorer,
 * remote listing and contact count held in fields.
 */
package com.quarolor.webdav.contactbackup;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.library.FileBrowserFactory;
import com.quarolor.webdav.library.FileExplorer;
import com.quarolor.webdav.library.FileInfo;
import com.quarolor.webdav.library.exception.DirectoryAlreadyExistsException;
import com.quarolor.webdav.library.imp.jackrabbit.JackrabbitPath;
import com.quarolor.webdav.library.util.PathUtil;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.jackrabbit.webdav.client.methods.PutMethod;
import org.greenrobot.eventbus.EventBus;

/**
 * Each run keeps its state in these fields, so a new backUp call replaces the host, name and
 * listing that the remaining steps of any earlier run still read.
 */
public class ContactBackUp {

    /**
     * Remote folder relative to the WebDAV root. Every step appends Build.MODEL, so each device
     * model gets its own subfolder: a model string M gives
     * USB-disk-1/quaroLorBackUp/contactBackUp/M.
     */
    public static final String UDISK_PATH = "USB-disk-1/quaroLorBackUp/contactBackUp/";
    /**
     * Export results carried as msg.obj of GET_VCF_FILE. The Handler compares them with equals,
     * and any value other than SUCCESS or SECURITY takes the generic failure branch.
     */
    private static final String CONTACTS_SUCCESS = "CONTACTS_SUCCESS";
    private static final String CONTACTS_SECURITY = "CONTACTS_SECURITY";
    private static final String CONTACTS_ZERO_OR_EXCEP = "ZERO_OR_EXCEP";
    /**
     * Message what codes, one per finished step. The Handler maps each to the next step: 100
     * (connected) to createFile, 101 (folder ready) to the export, 102 (exported) to the listing,
     * 104 (listed) to uploadVcf, and 103 (uploaded) to the cfg file and cleanup.
     */
    private static final int CREATE_FILE_FOLDER = 100;
    private static final int CREATE_BACK_UP_FILE = 101;
    private static final int GET_VCF_FILE = 102;
    private static final int UPLOAD_VCF_FILE = 103;
    private static final int GET_UPLOAF_FILE_LIST = 104;
    private static final int CREATE_CFG_FILE = 105;
    private static final String TAG = ContactBackUp.class.getSimpleName();
    private Context mContext;
    private ProgressDialog progressDialog;
    /**
     * Name of the local vCard file under quarolor/contacts on external storage, and the base from
     * which makeFileName builds the remote name.
     */
    private String mName;
    /**
     * Host used both for the Jackrabbit explorer and for the HTTP PUT URLs of both uploads.
     */
    private String IP;
    private Handler mHandler;
    /**
     * Created once and reused across runs. It is set to null when connecting fails, so the next
     * run rebuilds it. cd in getImeiFileList moves its working directory, and that move stays with
     * the object.
     */
    private FileExplorer fileExplorer;
    /**
     * Row count of the last non-empty contacts query. Contacts whose vCard could not be read are
     * included. makeCfgFile writes this value.
     */
    private int backupCount = 0;
    /**
     * Remote folder listing filled by getImeiFileList. mLocalFileTest reads it to decide which
     * upload names are taken.
     */
    private List<FileInfo> currentFileInfos;

    /**
     * Must be called on a thread with a Looper, normally the main thread. The no-argument Handler
     * binds to the current thread's Looper and throws if there is none, and every step's result is
     * delivered to that thread.
     */
    public ContactBackUp(Context context) {
        this.mContext = context;
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                if (what == CREATE_FILE_FOLDER) {
                    // Every sender of this code sets a Boolean. true means an explorer for the
                    // host exists.
                    boolean falg = (Boolean) msg.obj;
                    if (falg) {
                        createFile();
                    } else {
                        // The failure path only toasts and closes the dialog; no further step is
                        // scheduled, so the chain stops here.
                        Toast.makeText(mContext, "备份失败", Toast.LENGTH_SHORT).show();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } else if (what == CREATE_BACK_UP_FILE) {
                    boolean flag = (Boolean) msg.obj;
                    if (flag) {
                        // Picks the export by API level: N and above use getVCF, lower levels use
                        // getVcfByM. Both write the same local file and report through
                        // GET_VCF_FILE.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            getVCF();
                        } else {
                            getVcfByM();
                        }
                    } else {
                        Toast.makeText(mContext, "备份失败", Toast.LENGTH_SHORT).show();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } else if (what == GET_VCF_FILE) {
                    // Each export method returns one of the three constants, because its
                    // background step catches every Exception.
                    String result = (String) msg.obj;
                    if (result.equals(CONTACTS_SUCCESS)) {
                        // The folder createFile made. It is listed so makeFileName can avoid names
                        // already there.
                        String path = UDISK_PATH + Build.MODEL;
                        getImeiFileList(path);
                    } else if (result.equals(CONTACTS_SECURITY)) {
                        Toast.makeText(mContext, "备份失败,开启权限", Toast.LENGTH_SHORT).show();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } else {
                        Toast.makeText(mContext, "备份失败", Toast.LENGTH_SHORT).show();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } else if (what == UPLOAD_VCF_FILE) {
                    boolean flag = (Boolean) msg.obj;
                    // The vCard PUT got a 2xx status. makeCfgFile starts the cfg upload
                    // asynchronously and deleteVcfFile reports success right away, so the success
                    // toast does not wait for the cfg upload.
                    if (flag) {
                        //write another cfg file
                        makeCfgFile();
                        //delete the vcf file;
                        deleteVcfFile();
                    } else {
                        Toast.makeText(mContext, "备份失败", Toast.LENGTH_SHORT).show();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } else if (what == GET_UPLOAF_FILE_LIST) {
                    // get app folder file list finish
                    boolean flag = (Boolean) msg.obj;
                    // The listing succeeded, so currentFileInfos now holds the remote names
                    // makeFileName checks against.
                    if (flag) {
                        uploadVcf();
                    } else {
                        Toast.makeText(mContext, "备份失败", Toast.LENGTH_SHORT).show();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        };
    }

    /**
     * Contact export used below API N. It deletes the previous local file, queries all contacts,
     * reads each contact's vCard from CONTENT_VCARD_URI plus its lookup key, and appends each card
     * to the file named by mName. The result constant is then posted as GET_VCF_FILE from the UI
     * thread.
     */
    private void getVcfByM() {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // The empty first step only starts the chain; the export itself runs in the
                // background continuation below.
                return null;

            }
        }, Task.UI_THREAD_EXECUTOR)
                .continueWith(new Continuation<Void, String>() {
                    @Override
                    public String then(Task<Void> task) throws Exception {
                        String result = CONTACTS_ZERO_OR_EXCEP;
                        try {

                            String vfile = mName;
                            File oldVcf = new File(Environment.getExternalStorageDirectory()
                                    .toString() + File.separator + "quarolor"
                                    + File.separator + "contacts" + File.separator + vfile);
                            // The old file must go first, because each card is appended below;
                            // otherwise the cards from the previous run would stay in front of the
                            // new ones.
                            if (oldVcf.exists()) {
                                oldVcf.delete();
                            }
                            AssetFileDescriptor fd;
                            Cursor mContactsCursor = mContext.getContentResolver()
                                    .query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
                                            null);
                            // A null cursor or zero rows skips the loop and yields ZERO_OR_EXCEP,
                            // which the Handler reports as a plain failure.
                            if (mContactsCursor != null && mContactsCursor.getCount() > 0) {
                                // Counts every row, including contacts whose vCard later fails to
                                // read.
                                backupCount = mContactsCursor.getCount();
                                mContactsCursor.moveToFirst();
                                Log.i(TAG, "count :" + mContactsCursor.getCount());
                                do {

                                    String lookKey = mContactsCursor
                                            .getString(mContactsCursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                                    Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookKey);
                                    Log.i(TAG, "count :" + mContactsCursor.getCount() + "look up key :" + lookKey + " uri :"
                                            + uri.toString());
                                    try {
                                        ContentResolver resovle = mContext.getContentResolver();
                                        if (resovle != null)
                                            LogUtils.i(TAG, "resolver :" + resovle.toString());
                                        else
                                            LogUtils.i(TAG, "resolver is null");
                                        // Opens a read-only stream of this one contact's vCard.
                                        fd = resovle.openAssetFileDescriptor(uri,
                                                "r");

                                        FileInputStream fis = fd.createInputStream();
                                        // readBytes reads to the end of the stream. The stream is
                                        // closed here; the descriptor is closed after the write.
                                        byte[] buf = readBytes(fis);
                                        fis.close();
                                        // Decodes with the platform default charset; getBytes
                                        // below encodes back with the same charset.
                                        String VCard = new String(buf);
                                        String path = Environment.getExternalStorageDirectory()
                                                .toString() + File.separator + "quarolor"
                                                + File.separator + "contacts";
                                        // Checked for every contact. mkdirs is only called when
                                        // the folder is missing.
                                        File te = new File(path);
                                        if (!te.exists()) {
                                            te.mkdirs();
                                        }
                                        String vFilePath = path + File.separator + vfile;
                                        // Append mode concatenates the cards in cursor order, so
                                        // three contacts give one file holding three vCards.
                                        FileOutputStream mFileOutputStream = new FileOutputStream(
                                                vFilePath, true);
                                        mFileOutputStream.write(VCard.toString().getBytes());
                                        mFileOutputStream.close();
                                        Log.d(TAG, " vcard data :" + VCard);
                                        if (fd != null) {
                                            fd.close();
                                        }

                                    } catch (Exception ex) {
                                        // A failure on one contact is logged and skipped, and the
                                        // loop goes on. This catch also takes a SecurityException
                                        // raised while opening a single contact, so only one
                                        // thrown by the query reaches the outer catch.
                                        ex.printStackTrace();
                                        Log.i(TAG, " exceptio n:" + ex.getMessage());
                                    }
                                } while (mContactsCursor.moveToNext());
                                if (mContactsCursor != null) {
                                    mContactsCursor.close();
                                }
                                // Reported as success whenever the query returned rows, even if
                                // some or all cards failed to read.
                                result = CONTACTS_SUCCESS;
                            } else {
                                if (mContactsCursor != null) {
                                    mContactsCursor.close();
                                }
                                result = CONTACTS_ZERO_OR_EXCEP;
                            }
                        } catch (SecurityException se) {
                            Log.d(TAG, "count security");
                            result = CONTACTS_SECURITY;
                        } catch (Exception e) {
                            Log.d(TAG, "excpetion :" + e.getMessage());
                            e.printStackTrace();
                            result = CONTACTS_ZERO_OR_EXCEP;
                        }
                        return result;
                    }
                }, Task.BACKGROUND_EXECUTOR)
                .continueWith(new Continuation<String, Object>() {
                    @Override
                    public Object then(Task<String> task) throws Exception {
                        // Never null: the background step returns a constant on every path.
                        String result = task.getResult();
                        Message mMessage = new Message();
                        mMessage.what = GET_VCF_FILE;
                        mMessage.obj = result;
                        // Sent from the UI thread; the Handler runs the next step on a later pass
                        // of the same message loop.
                        mHandler.sendMessage(mMessage);
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * For each contact, queries its phone rows (id, number, type, label) by CONTACT_ID and logs
     * how many there are. It writes nothing and returns nothing.
     */
    private void getOtherMsg() {
        Cursor mContactsCursor = mContext.getContentResolver()
                .query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
                        null);
        if (mContactsCursor != null && mContactsCursor.getCount() > 0) {
            mContactsCursor.moveToFirst();
            do {
                int _id = mContactsCursor.getInt(mContactsCursor.getColumnIndex(ContactsContract.Contacts._ID));
                Cursor cNumCol = mContext.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{
                                ContactsContract.CommonDataKinds.Phone._ID,
                                ContactsContract.CommonDataKinds.Phone.NUMBER,
                                ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.LABEL}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                        new String[]{String.valueOf(_id)}, null);
                LogUtils.i(TAG, "id :" + _id + " size :" + cNumCol.getCount());


            } while (mContactsCursor.moveToNext());

        }

    }

    /**
     * Entry point, to be called on the UI thread because it shows a dialog. host is the WebDAV
     * host used for both the explorer and the uploads. name is the local vCard file name, for
     * example contacts.vcf, and the base of the remote name. The dialog stays up until a failure
     * branch or deleteVcfFile dismisses it.
     */
    public void backUp(String host, String name) {
        progressDialog = ProgressDialog.show(mContext, null, "正在备份...");
        this.IP = host;
        this.mName = name;
        LogUtils.i(TAG, " back up path :" + host + " name :" + name);
        // Only the first step is called directly; all later steps are started by Handler messages.
        getRemoteFileList();
    }

    /**
     * Creates the remote folder UDISK_PATH plus the model through the explorer on a background
     * thread. The outcome is posted as CREATE_BACK_UP_FILE.
     */
    private void createFile() {
        final String path = UDISK_PATH + Build.MODEL;
        LogUtils.i(TAG, " create path :" + path);
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR)
                .continueWith(new Continuation<Void, Boolean>() {
                    @Override
                    public Boolean then(Task<Void> task) throws Exception {
                        boolean isSuccess = false;
                        // With no explorer, the result stays false and the run ends with the
                        // failure toast.
                        if (fileExplorer != null) {
                            isSuccess = fileExplorer.mkdir(path);

                        }
                        return isSuccess;
                    }
                }, Task.BACKGROUND_EXECUTOR)
                .continueWith(new Continuation<Boolean, Void>() {
                    @Override
                    public Void then(Task<Boolean> task) throws Exception {
                        Message msg = new Message();
                        boolean flag = false;
                        msg.what = CREATE_BACK_UP_FILE;
                        // mkdir threw. DirectoryAlreadyExistsException counts as success, so a
                        // model that has backed up before reuses its folder; any other error fails
                        // the run.
                        if (task.isFaulted()) {
                            LogUtils.i(TAG, "create back up file 111");
                            if (task.getError() instanceof DirectoryAlreadyExistsException) {
                                LogUtils.i(TAG, "create back up file 111XXXXX");
                                flag = true;
                                msg.obj = flag;
                                mHandler.sendMessage(msg);
                            } else {
                                msg.obj = false;
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            LogUtils.i(TAG, "create back up file2222 ");
                            // mkdir returned without throwing; its boolean decides success.
                            if (task.getResult()) {
                                LogUtils.i(TAG, "create back up file333 ");
                                msg.obj = true;
                                mHandler.sendMessage(msg);
                            } else {
                                LogUtils.i(TAG, "create back up file 444");
                                flag = false;
                                msg.obj = flag;
                                mHandler.sendMessage(msg);
                            }
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Contact export used on API N and above. It follows the same steps and returns the same
     * constants as getVcfByM: delete the old local file, count the contacts, and append each
     * contact's vCard read via its lookup key.
     */
    private void getVCF() {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                return null;

            }
        }, Task.UI_THREAD_EXECUTOR)
                .continueWith(new Continuation<Void, String>() {
                    @Override
                    public String then(Task<Void> task) throws Exception {
                        try {

                            String vfile = mName;
                            File oldVcf = new File(Environment.getExternalStorageDirectory()
                                    .toString() + File.separator + "quarolor"
                                    + File.separator + "contacts" + File.separator + vfile);
                            if (oldVcf.exists()) {
                                oldVcf.delete();
                            }
                            Cursor mContactsCursor = mContext.getContentResolver()
                                    .query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
                                            null);
                            if (mContactsCursor != null && mContactsCursor.getCount() > 0) {
                                backupCount = mContactsCursor.getCount();
                                mContactsCursor.moveToFirst();
                                Log.i(TAG, "count :" + mContactsCursor.getCount());
                                do {
                                    String lookKey = mContactsCursor
                                            .getString(mContactsCursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                                    Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookKey);
                                    Log.i(TAG, "count :" + mContactsCursor.getCount() + "look up key :" + lookKey + " uri :"
                                            + uri.toString());
                                    AssetFileDescriptor fd;
                                    try {

                                        fd = mContext.getContentResolver()
                                                .openAssetFileDescriptor(uri,
                                                        "r");
                                        FileInputStream fis = fd.createInputStream();
                                        // Only logged. The buffer size comes from readBytes, which
                                        // reads until end of stream.
                                        int length = fis.available();
                                        Log.i(TAG, "length :" + length);
                                        byte[] buf = readBytes(fis);
                                        fis.read(buf);
                                        String VCard = new String(buf);
                                        String path = Environment.getExternalStorageDirectory()
                                                .toString() + File.separator + "quarolor"
                                                + File.separator + "contacts";
                                        File te = new File(path);
                                        if (!te.exists()) {
                                            te.mkdirs();
                                        }
                                        String vFilePath = path + File.separator + vfile;
                                        // Append mode, so the cards of all contacts end up in one
                                        // file in cursor order.
                                        FileOutputStream mFileOutputStream = new FileOutputStream(
                                                vFilePath, true);
                                        mFileOutputStream.write(VCard.toString().getBytes());
                                        mFileOutputStream.close();
                                        fis.close();
                                        Log.d(TAG, " vcard data :" + VCard);
                                        if (fd != null) {
                                            fd.close();
                                        }

                                    } catch (Exception ex) {
                                        // The contact is skipped and the loop continues. A
                                        // SecurityException raised for a single contact is caught
                                        // here too, not by the outer catch.
                                        ex.printStackTrace();
                                        Log.i(TAG, " exceptio n:" + ex.getMessage());
                                    }
                                } while (mContactsCursor.moveToNext());
                                mContactsCursor.close();
                                // Success once the query returned rows, regardless of how many
                                // cards were written.
                                return CONTACTS_SUCCESS;
                            } else {
                                if (mContactsCursor != null) {
                                    mContactsCursor.close();
                                }
                                // No contacts, or a null cursor, is reported as a plain failure.
                                return CONTACTS_ZERO_OR_EXCEP;
                            }
                        } catch (SecurityException se) {
                            Log.d(TAG, "count security");
                            return CONTACTS_SECURITY;
                        } catch (Exception e) {
                            Log.d(TAG, "excpetion :" + e.getMessage());
                            e.printStackTrace();
                            return CONTACTS_ZERO_OR_EXCEP;
                        }

                    }
                }, Task.BACKGROUND_EXECUTOR)
                .continueWith(new Continuation<String, Object>() {
                    @Override
                    public Object then(Task<String> task) throws Exception {
                        String result = task.getResult();
                        Message mMessage = new Message();
                        mMessage.what = GET_VCF_FILE;
                        mMessage.obj = result;
                        mHandler.sendMessage(mMessage);
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Reads a stream fully into memory in chunks of up to 1024 bytes until read returns -1. A
     * 2500-byte stream takes reads of 1024, 1024 and 452 bytes, and an empty stream gives an empty
     * array. The stream is left open for the caller to close.
     */
    public byte[] readBytes(InputStream inputStream) throws IOException {
        // this dynamically extends to take the bytes you read
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        // this is storage overwritten on each iteration with bytes

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        // we need to know how may bytes were read to write them to the byteBuffer

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        // and then we can return your byte array.
        return byteBuffer.toByteArray();
    }

    /**
     * 上传文件
     */
    private void uploadVcf() {
        // Sends the local vCard to the model folder with an HTTP PUT under the name makeFileName
        // picks. The result is true only when the local file exists and the status is 200 to 299.
        // It is posted as UPLOAD_VCF_FILE.
        LogUtils.i(TAG, "iploaf file ");
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR)
                .continueWith(new Continuation<Void, Boolean>() {
                    @Override
                    public Boolean then(Task<Void> task) throws Exception {
                        boolean flag;
                        try {
                            // Depends on currentFileInfos, so getImeiFileList must have listed the
                            // folder before this runs.
                            String toName = makeFileName();
                            HttpClient Client = new HttpClient();
                            // A separate HTTP client builds the URL from IP, the folder, the model
                            // and the chosen name, passed through encodeUri; the fileExplorer is
                            // not used here.
                            PutMethod Upload = new PutMethod(FileInfoUtils.encodeUri("http://" + IP + "/" + UDISK_PATH +
                                    Build.MODEL + "/" + toName));
                            String path = Environment.getExternalStorageDirectory()
                                    .toString() + File.separator + "quarolor"
                                    + File.separator + "contacts";
                            File te = new File(path);
                            if (!te.exists()) {
                                te.mkdirs();
                            }
                            String vFilePath = path + File.separator + mName;
                            LogUtils.i(TAG, "path upload :" + vFilePath);
                            File f1 = new File(vFilePath);
                            flag = false;
                            // If the local file is missing, no request is sent and the result
                            // stays false.
                            if (f1 != null && f1.exists()) {
                                InputStream in1 = new FileInputStream(f1);
                                try {
                                    RequestEntity entity = new InputStreamRequestEntity(in1);
                                    Upload.setRequestEntity(entity);
                                    int status = Client.executeMethod(Upload);
                                    // For example, 201 or 204 gives true, while 404, 409 or 500
                                    // gives false.
                                    flag = status >= 200 && status < 300;
                                } finally {
                                    // Runs even when executeMethod throws, so the file stream and
                                    // connection are released before the catch below turns the
                                    // exception into false.
                                    in1.close();
                                    Upload.releaseConnection();
                                }
                            }
                        } catch (Exception mE) {
                            LogUtils.i(TAG, "iploaf file exceprion " + mE.getMessage() + "  ");
                            mE.printStackTrace();
                            mE.printStackTrace();
                            flag = false;
                        }
                        return flag;
                    }
                }, Task.BACKGROUND_EXECUTOR)
                .continueWith(new Continuation<Boolean, Void>() {
                    @Override
                    public Void then(Task<Boolean> task) throws Exception {
                        Message mMessage = new Message();
                        mMessage.what = UPLOAD_VCF_FILE;
                        mMessage.obj = task.getResult();
                        mHandler.sendMessage(mMessage);
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Picks a remote name whose base (text before the last dot) matches no base in the listing.
     * The extension is ignored when comparing. With mName c.vcf and remote files c.vcf and
     * c(1).txt: c.vcf is taken, c(1).vcf clashes with c(1), so c(2).vcf is returned. lastIndexOf
     * splits a.b.vcf into a.b and vcf.
     */
    private String makeFileName() {
        String newName;
        int index = mName.lastIndexOf(".");
        // A name without a dot is returned unchanged and never checked; this also keeps test,
        // which needs a dot, from being called.
        if (index != -1) {
            String name = mName.substring(0, index);
            String suffix = mName.substring(index + 1);
            Log.d(TAG, "name: " + name + ", suffix: " + suffix);
            int n = 0;
            if (!mLocalFileTest.test("", mName)) {
                newName = mName;
            } else {
                // Stops at the first free number. The listing is finite, so some n is always free.
                do {
                    ++n;
                    newName = name + "(" + n + ")." + suffix;
                } while (mLocalFileTest
                        .test("", newName));
            }
        } else {
            newName = mName;
        }
        return newName;
    }

    /**
     * Enters the remote folder, lists it with -l, and stores the listing in currentFileInfos. cd
     * or ls throwing faults the task, and the outcome is posted as GET_UPLOAF_FILE_LIST true or
     * false.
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
                    // The explorer keeps this directory after the run, since the same object is
                    // reused by later backUp calls.
                    fileExplorer.cd(path);
                    LogUtils.i(TAG, "end enter path ");

                    // The listing may be null or empty; mLocalFileTest treats both as no names
                    // taken.
                    currentFileInfos = fileExplorer.ls("-l");
                    if (currentFileInfos != null && currentFileInfos.size() > 0) {
                        for (int i = 0; i < currentFileInfos.size(); i++) {
                            LogUtils.i(TAG, "fille :" + currentFileInfos.get(i).getName() +
                                    " path :" + currentFileInfos.get(i).getPath());
                        }
                    }

                    return currentFileInfos;
                } catch (Exception mE) {
                    // Rethrown so Bolts marks the task faulted and the next step reports false.
                    throw mE;
                }
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<List<FileInfo>, Void>() {
            @Override
            public Void then(Task<List<FileInfo>> task) throws Exception {
                // Reached on a normal completion; the listing is already stored in
                // currentFileInfos.
                if (task.isCompleted() && !task.isFaulted()) {
                    fileExplorer.pwd(true);
                    Message mMessage = new Message();
                    mMessage.obj = true;
                    mMessage.what = GET_UPLOAF_FILE_LIST;
                    mHandler.sendMessage(mMessage);
                } else if (task.isFaulted()) {
                    {
                        // A failed cd or ls ends the run with the failure toast.
                        Message message = new Message();
                        message.obj = false;
                        message.what = GET_UPLOAF_FILE_LIST;
                        mHandler.sendMessage(message);
                    }
                } else {
                    {
                        Message message = new Message();
                        message.obj = false;
                        message.what = GET_UPLOAF_FILE_LIST;
                        mHandler.sendMessage(message);
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Last step, on the UI thread, after the vCard upload: deletes the local vCard, shows the
     * success toast and closes the dialog. It runs as soon as makeCfgFile returns, while the cfg
     * upload may still be running.
     */
    private void deleteVcfFile() {
        String path = Environment.getExternalStorageDirectory()
                .toString() + File.separator + "quarolor"
                + File.separator + "contacts";
        String vFilePath = path + File.separator + mName;
        File file = new File(vFilePath);
        if (file != null && file.exists()) {
            LogUtils.i(TAG, "delete file :" + file.toString());
            file.delete();
        }
        Toast.makeText(mContext, "备份成功", Toast.LENGTH_SHORT).show();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Makes sure a Jackrabbit explorer for IP exists, creating it on a background thread, then
     * posts CREATE_FILE_FOLDER with the outcome. No listing happens in this step.
     */
    private void getRemoteFileList() {
        try {
            Task.call(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    LogUtils.i(TAG, "get remote file list ");
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR)
                    .continueWith(new Continuation<Void, Boolean>() {
                        @Override
                        public Boolean then(Task<Void> task) throws Exception {
                            // An explorer made for an earlier host is kept even when backUp is
                            // given a new host, because it is only rebuilt after a failure sets it
                            // to null.
                            if (fileExplorer == null) {
                                JackrabbitPath path = getJackRabbitPath();
                                fileExplorer = FileBrowserFactory
                                        .createJackrabbitFileExplorer(path, mContext);
                                LogUtils.d(TAG, "get remote file list and path  " + path);
                            }
                            return true;
                        }
                    }, Task.BACKGROUND_EXECUTOR)
                    .continueWith(new Continuation<Boolean, Void>() {
                        @Override
                        public Void then(Task<Boolean> task) throws Exception {
                            // Creating the explorer threw. Dropping it makes the next run try
                            // again.
                            if (task.isFaulted()) {
                                LogUtils.d(TAG, "taks is fault ");
                                fileExplorer = null;
                                Message mMessage = new Message();
                                mMessage.what = CREATE_FILE_FOLDER;
                                mMessage.obj = false;
                                mHandler.sendMessage(mMessage);
                            } else if (task.isCompleted() && task.getResult()) {
                                Message mMessage = new Message();
                                mMessage.what = CREATE_FILE_FOLDER;
                                mMessage.obj = true;
                                mHandler.sendMessage(mMessage);
                                LogUtils.d(TAG, "taks is complete and get result  ");
                            } else {
                                Message mMessage = new Message();
                                mMessage.what = CREATE_FILE_FOLDER;
                                mMessage.obj = false;
                                mHandler.sendMessage(mMessage);
                                LogUtils.d(TAG, "taks else  ");
                                fileExplorer = null;
                            }
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);

        } catch (Exception e) {
            // Only covers exceptions thrown while building the chain; errors inside the steps
            // arrive as a faulted task instead.
            Log.i("Recovery", "get remote file list ");
            fileExplorer = null;
        }
    }

    /**
     * Builds the explorer location from IP as the domain and the root path from
     * PathUtil.appendPath. The last two arguments are passed as empty strings.
     */
    private JackrabbitPath getJackRabbitPath() {
        String domin = IP;
        String path = PathUtil.appendPath(true, "/");
        return new JackrabbitPath(domin, path, "", "");
    }

    /**
     * Answers whether a name is already taken. makeFileName calls the instance below with an empty
     * dirName.
     */
    public interface FileExistsTest {
        boolean test(String dirName, String name);
    }

    /**
     * Compares the base of name, cut at its last dot, with the base of each listed remote name and
     * returns true on the first match. Listed names without a dot are skipped. For example,
     * backup.vcf against a listed backup.txt gives true, since both bases are backup.
     */
    public FileExistsTest mLocalFileTest = new FileExistsTest() {

        @Override
        public boolean test(String dirName, String name) {

            boolean compare = false;
            // name must contain a dot; otherwise substring(0, -1) throws
            // StringIndexOutOfBoundsException.
            String name1 = name.substring(0, name.lastIndexOf("."));
            // No listing means nothing is taken, so makeFileName keeps mName as it is.
            if (currentFileInfos == null || currentFileInfos.size() <= 0) {
                return false;
            }
            for (int i = 0; i < currentFileInfos.size(); i++) {
                LogUtils.i(TAG, "mCurrent name :" + currentFileInfos.get(i).getName());
                int last = currentFileInfos.get(i).getName().lastIndexOf(".");
                if (last != -1) {
                    LogUtils.i(TAG, "last index  :" + last);
                    String name2 = currentFileInfos.get(i).getName().substring(0, last);
                    if (name2.equals(name1)) {
                        compare = true;
                        LogUtils.i(TAG, "compare  :" + compare + "  name :" + name1);
                        break;
                    }
                }
            }
            return compare;
        }
    };

    //create cfg file
    private void makeCfgFile() {
        // Runs on the UI thread from the Handler. It writes the file's last-modified time and
        // backupCount into the local ibigstorcontact.txt, then starts the upload of that file.
        // Exceptions are logged and swallowed, so deleteVcfFile still runs and success is still
        // shown.
        LogUtils.i(TAG, "write file 111");
        String path = Environment.getExternalStorageDirectory()
                .toString() + File.separator + "quarolor"
                + File.separator + "contacts";

        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        String filePathName = path + File.separator + "ibigstorcontact.txt";
        File cfgFile = new File(filePathName);
        // The file is normally absent, because uploadCfgFile's last step deletes it. The two
        // branches differ only in createNewFile.
        if (!cfgFile.exists()) {
            try {
                cfgFile.createNewFile();
                cfgFile.canWrite();
                cfgFile.canRead();
                cfgFile.canExecute();
                cfgFile.setWritable(true);
                print(filePathName, String.valueOf(cfgFile.lastModified()), String.valueOf(backupCount));
                // Returns at once; the upload and the deletion of the local file happen in
                // uploadCfgFile's chain.
                uploadCfgFile(filePathName);
            } catch (Exception mE) {
                LogUtils.i(TAG, "write file 111" + mE.getMessage());
                mE.printStackTrace();
            }
        } else {
            try {
                cfgFile.canWrite();
                cfgFile.canRead();
                cfgFile.canExecute();
                cfgFile.setWritable(true);
                print(filePathName, String.valueOf(cfgFile.lastModified()), String.valueOf(backupCount));
                uploadCfgFile(filePathName);
            } catch (Exception mE) {
                LogUtils.i(TAG, "write file 111" + mE.getMessage());
                mE.printStackTrace();
            }

        }
    }

    /**
     * Sends the cfg file with an HTTP PUT to the model folder under the remote name
     * .ibigstorcontact.txt, which has a leading dot unlike the local name. Then, on the UI thread,
     * it deletes the local copy and posts BackUpSuccessEventBus if the step returned true.
     */
    private void uploadCfgFile(final String whichPath) {
        LogUtils.i(TAG, "iploaf file ");
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR)
                .continueWith(new Continuation<Void, Boolean>() {
                    @Override
                    public Boolean then(Task<Void> task) throws Exception {
                        boolean flag;
                        try {
                            HttpClient Client = new HttpClient();
                            PutMethod Upload = new PutMethod(FileInfoUtils.encodeUri("http://" + IP + "/" + UDISK_PATH +
                                    Build.MODEL + "/" + ".ibigstorcontact.txt"));

                            File f1 = new File(whichPath);
                            LogUtils.i(TAG, "path upload :" + whichPath);
                            File f2 = new File(whichPath);
                            if (f2 != null && f2.exists()) {
                                InputStream in1 = new FileInputStream(f2);
                                try {
                                    RequestEntity entity = new InputStreamRequestEntity(in1);
                                    Upload.setRequestEntity(entity);
                                    // The status code is not read, so the result is true whenever
                                    // no exception was thrown, including when the local file is
                                    // missing.
                                    Client.executeMethod(Upload);
                                } finally {
                                    in1.close();
                                    Upload.releaseConnection();
                                }
                            }
                            flag = true;
                        } catch (Exception mE) {
                            LogUtils.i(TAG, "iploaf file exceprion " + mE.getMessage() + "  ");
                            mE.printStackTrace();
                            flag = false;
                        }
                        return flag;
                    }
                }, Task.BACKGROUND_EXECUTOR)
                .continueWith(new Continuation<Boolean, Void>() {
                    @Override
                    public Void then(Task<Boolean> task) throws Exception {
                        // The local cfg file is deleted whether or not the upload worked, so the
                        // next makeCfgFile starts from a new file.
                        String path = Environment.getExternalStorageDirectory()
                                .toString() + File.separator + "quarolor"
                                + File.separator + "contacts";
                        String vFilePath = path + File.separator + "ibigstorcontact.txt";
                        File te = new File(vFilePath);
                        if (te.exists()) {
                            te.delete();
                        }
                        // Never null, since the background step catches every Exception. The event
                        // goes to subscribers of the default EventBus.
                        if (task.getResult()) {
                            EventBus.getDefault()
                                    .post(new BackUpSuccessEventBus());
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Replaces the whole file (append false) with time, an underscore, count and '\n'. newLine
     * then adds a line separator, so the text ends in two line breaks. On IOException it closes
     * whichever writers were opened and ignores errors from closing.
     */
    public void print(String filePathName, String time, String count) {
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            // filePathName是一个绝对的路径名
            fw = new FileWriter(filePathName, false);
            bw = new BufferedWriter(fw);
            LogUtils.i(TAG, "write file msg  : time :" + time + "  count :" + count);
            bw.write(time + "_" + count + '\n');
            bw.newLine();
            bw.flush();
            bw.close();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.i(TAG, "write exception :" + e.getMessage());
            e.printStackTrace();
            try {
                if (bw != null) {
                    bw.close();
                }
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException clientE) {

            }
        }
    }
}
