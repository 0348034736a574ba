/*
 * Shows a screen for backing up the phone's contacts to a USB disk served over HTTP, and for
 * starting a restore. Once contacts and storage permissions are held, it counts local contacts on
 * a background thread. It also downloads a small record file describing the latest backup and
 * parses it into the disk count and last-backup-time labels. A successful backup, reported over
 * EventBus, triggers the record download again. While the screen is open, the thumbnail backup
 * manager is stopped; onDestroy restarts it.
 */
package com.quarolor.quarolor.aiconnect.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.quarolor.quarolor.R;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.basedialog.UDiskEditTextDialog;
import com.quarolor.utils.basedialog.UDiskTextViewDialog;
import com.quarolor.utils.thumb.ThumbBackupManager;
import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.PermissionManager;
import com.quarolor.webdav.contactbackup.BackUpSuccessEventBus;
import com.quarolor.webdav.contactbackup.ContactBackUp;
import com.quarolor.webdav.contactbackup.DownLoadProgress;
import com.quarolor.webdav.contactbackup.GetLastRecordEventBus;
import com.quarolor.webdav.contactbackup.RecoverContactSuccessEventBus;
import com.quarolor.webdav.contactbackup.RecoverOneStepActivity;
import com.quarolor.webdav.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactBackupActivity extends AppCompatActivity implements View.OnClickListener, DownLoadProgress.OnDownloadFileInterface {

    /**
     * Shared by checkPermission and the re-request in the rationale dialog, so that
     * onRequestPermissionsResult handles both through the same case.
     */
    private static final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 101;
    public static final int BACK_UP = 1;
    public static final int RECOVERY_CONTACTS = 2;
    private String mName;
    /**
     * Set to BACK_UP, RECOVERY_CONTACTS or INIT_DATA just before the matching flow runs.
     */
    private int type = BACK_UP;
    public static final int INIT_DATA = 3;
    private RelativeLayout backupRelative,recoverRelative;
    private TextView localCountTxt, diakCountTxt,lastBackUpTime;
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Photo.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
    /**
     * Relative path on the disk host, joined after the host from Utils.getCurrentUrl() to build
     * the record-file URL.
     */
    public static final String UDISK_PATH = "USB-disk-1/quaroLorBackUp/contactBackUp/";
    private static final String TAG = ContactBackupActivity.class.getSimpleName();
    private UDiskTextViewDialog uDiskTextViewDialog;
    private LinearLayout back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the global activity list holds this screen
        // only while it exists.
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_contact_backup);
        // Registration must come before any backup can finish, or BackUpSuccessEventBus posts
        // would not refresh the record labels.
        EventBus.getDefault().register(this);
        // initView ends in checkPermission, so data loading starts from inside onCreate once all
        // permissions are already held.
        initView();
        ThumbBackupManager backupManager = ThumbBackupManager.getInstance();
        // Paired with startBackup in onDestroy, so the thumbnail backup does not run at the same
        // time as contact backup or restore.
        backupManager.stopBackUp();
    }
    private void getLastBackUpContacts(){
        // The record file sits in a per-model folder under UDISK_PATH. For a model "X" the path
        // ends in "contactBackUp/X/.ibigstorcontact.txt".
        String url = "http://" + Utils.getCurrentUrl() + "/" + UDISK_PATH + Build.MODEL + "/.ibigstorcontact.txt";
        // The progress dialog reports back through download(boolean), because this activity
        // registers itself as the callback below.
        DownLoadProgress downLoadProgress = new DownLoadProgress(this, url);
        // download() reads a file of this name under quarolor/contacts on external storage, so the
        // two names must match.
        downLoadProgress.setProgress(downLoadProgress, "ibigstorcontact.txt");
        downLoadProgress.setMessage("正在获取最近备份信息...");
        downLoadProgress.setOnDownloadFileInterface(this);
        // Guards against showing the same dialog twice when called again after a backup succeeds.
        if (!downLoadProgress.isShowing()) {
            downLoadProgress.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetLastRecordEventBus eventBus) {
        eventBus.getmRecordBean();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Runs a three-step Bolts chain. An empty task on the UI thread is followed by a contact count
     * on the background executor, then by a label update back on the UI thread. The middle step's
     * Integer result is passed to the last step as an Object and cast back to int there.
     */
    private void initData() {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task) throws Exception {
                int count;

                try {
                    ContentResolver resolver = ContactBackupActivity.this.getContentResolver();
                    // Projecting only _COUNT makes the provider return the total number of
                    // contacts in the first column of the first row, rather than the rows
                    // themselves.
                    Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]
                                    {
                                            ContactsContract.Contacts._COUNT
                                    }, null, null,
                            null);
                    // An empty cursor makes getInt throw, which is caught here and gives a count
                    // of 0.
                    try {
                        cursor.moveToFirst();
                        count = cursor.getInt(0);
                    } catch (Exception e2) {
                        LogUtils.i(TAG, "init data "+e2.getMessage());
                        count = 0;
                    } finally {
                        cursor.close();
                    }
                } catch (SecurityException e) {
                    LogUtils.i(TAG, "init data 3333"+e.getMessage());
                    count = -1;
                }catch (Exception e){
                    LogUtils.i(TAG, "init data 111"+e.getMessage());
                    count = 0;
                }
                return count;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                LogUtils.i(TAG," contacts :" + (int) task.getResult());
                if ((int)task.getResult() == -1){
                    Toast.makeText(ContactBackupActivity.this, "备份失败,开启权限", Toast.LENGTH_SHORT).show();
                }
                // The label is set from the result in every case, including the -1 case after the
                // toast.
                localCountTxt.setText((int)task.getResult() + "");
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    /**
     * Binds the labels and the three clickable areas, all of which go to onClick, and then starts
     * the permission check.
     */
    private void initView() {
        localCountTxt = (TextView) findViewById(R.id.localCountTxt);
        diakCountTxt = (TextView) findViewById(R.id.diakCountTxt);
        lastBackUpTime = (TextView) findViewById(R.id.lastBackUpTime);
        backupRelative = (RelativeLayout) findViewById(R.id.backupRelative);
        recoverRelative = (RelativeLayout) findViewById(R.id.recoverRelative);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        backupRelative.setOnClickListener(this);
        recoverRelative.setOnClickListener(this);

        // Must run after the views are bound, because initData and readTxtFile write to
        // localCountTxt, diakCountTxt and lastBackUpTime.
        checkPermission();
    }

    @Override
    protected void onDestroy() {
        LogUtils.i("ContactBackUp", "contact back up on destroy");
        EventBus.getDefault().unregister(this);
        ThumbBackupManager backupManager = ThumbBackupManager.getInstance();
        // Restarts the thumbnail backup that onCreate stopped. It runs before removeActivity and
        // super.onDestroy, while the activity is still registered.
        backupManager.startBackup();
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // Backup first shows a confirmation dialog that cannot be cancelled by back press.
            // Only its right button reaches backUp(); the left button does nothing beyond the
            // dismissal that setClickButtonDismiss enables.
            case R.id.backupRelative:
                uDiskTextViewDialog = new UDiskTextViewDialog(this, 2);
                uDiskTextViewDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
                uDiskTextViewDialog.setClickButtonDismiss(true);
                uDiskTextViewDialog.setContent("备份期间请勿退出此界面，并确保手机通讯录权限已对iBIG OS开启 \n" +
                        "开启步骤：设置-权限管理-iBIG OS");
                uDiskTextViewDialog.getTextView().setGravity(Gravity.LEFT);
                uDiskTextViewDialog.setCancelable(false);
                uDiskTextViewDialog.setTitleContent(getResources().getString(R.string.tip));
                uDiskTextViewDialog.setLeftBtn(getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                uDiskTextViewDialog.setRightBtn(getString(R.string.DM_Control_Definite), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        type = BACK_UP;
                        backUp();
                    }
                });
                uDiskTextViewDialog.show();
                break;
            case R.id.recoverRelative:
                // Restore needs no confirmation here; it goes straight to a separate activity.
                type = RECOVERY_CONTACTS;
                recover();
                break;
            default:
                break;
        }
    }

    /**
     * 动态获取系列权限
     */
    private void checkPermission() {
        // All four permissions are checked together, and only the denied ones are requested. A
        // null result is treated the same as an empty list.
        List<String> missingPermissions = PermissionManager.PermissionV4.getDeniedPermissions
                (this, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (missingPermissions != null && missingPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
        } else {
            // Same steps as the granted branch of onRequestPermissionsResult, so both routes load
            // the local count and the backup record in the same order.
            type = INIT_DATA;
            initData();
            getLastBackUpContacts();
        }
    }


    /**
     * Cannot be cancelled by back press. Its negative button dismisses the dialog and also closes
     * this activity, so refusing the rationale ends the screen.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.confirm), okListener)
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Like showMessageOKCancel, but the positive button label points to system settings.
     * Cancelling closes this activity.
     */
    private void showMessageGoSetting(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("去设置", okListener)
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * 获取权限结果的回调函数
     *
     * @param permissions 所申请的权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Declared final so the rationale dialog's listener can re-request exactly the permissions
        // that were denied.
        final List<String> deniedPermission = new ArrayList<String>();
        switch (requestCode) {
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS:
                LogUtils.i(TAG, "permission result :" + permissions.length + "  " + grantResults.length);
                // Starts true, so an empty permissions array, as happens when the request is
                // interrupted, falls through to the granted branch and loads data.
                boolean granted = true;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        granted = false;
                        deniedPermission.add(permissions[i]);
                    }
                }
                if (!granted) {
                    // Only the first denied permission is tested. If the system would show a
                    // rationale for it, the user is asked again. Otherwise, as when the user chose
                    // never to ask again, they are sent to app settings.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, deniedPermission.get(0))) {
                        showMessageOKCancel("您需要允许通讯录和存储权限申请,否则可能导致通讯录备份无法正常使用 ",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityCompat.requestPermissions(ContactBackupActivity.this, deniedPermission.toArray
                                                (new String[deniedPermission.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
                                    }
                                });

                    } else {
                        showMessageGoSetting("您需要允许下面的权限申请,否则可能导致应用无法正常使用",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Opens this app's details page in system settings, then
                                        // finishes this screen so it is rebuilt and re-checked
                                        // when reopened.
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                        finish();
                                        Toast.makeText(ContactBackupActivity.this, "请设置相关权限", Toast.LENGTH_LONG).show();
                                    }
                                });
                    }

                } else {
                    type = INIT_DATA;
                    initData();
                    getLastBackUpContacts();
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Asks for a backup file name, prefilled with the current time in year, month, day, hour,
     * minute and second form. On confirm it hands the name plus ".vcf" to ContactBackUp, together
     * with the current disk host.
     */
    private void backUp() {
        final UDiskEditTextDialog nameDialog = new UDiskEditTextDialog(this, 2);
        nameDialog.setTitleContent("备份至");
        // Epoch milliseconds are taken once, so the default name reflects the moment the dialog
        // opened.
        final Long time = Calendar.getInstance().getTime().getTime();
        String defaultName = DateFormat.format("yyyyMMddkkmmss", time).toString();
        nameDialog.setLeftBtn(getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                nameDialog.releaseDialog();
            }
        });
        nameDialog.setRightBtn(getString(R.string.DM_Update_Sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The name is trimmed first, so input made only of spaces counts as empty and gets
                // the empty-name warning.
                mName = nameDialog.getEditContent().trim();
                if ((mName == null) || (mName.equals(""))) {
                    nameDialog.showWarnText(R.string.DM_More_Rename_No_Enpty);
                    // Blank or invalid names show a warning and lock the dialog instead of
                    // starting a backup.
                    nameDialog.lockDialog();
                } else if (!FileInfoUtils.isValidFileName(mName)) {
                    nameDialog.showWarnText(R.string.DM_More_Rename_Name_Error);
                    nameDialog.lockDialog();
                } else {
                    ContactBackUp contactBackUp = new ContactBackUp(ContactBackupActivity.this);
                    // For input "work" the file requested is "work.vcf" on the host returned by
                    // Utils.getCurrentUrl().
                    contactBackUp.backUp(Utils.getCurrentUrl(), mName + ".vcf");
                }

            }
        });
        nameDialog.show();
        nameDialog.showWarnTextTop(R.string.backup_warm);
        nameDialog.showWarnTextColor(getResources().getColor(R.color.black));
        // The default text is set after show(), when the dialog's edit view is in place. Focus is
        // then requested so the name can be edited at once.
        nameDialog.getEditTextView().setText(defaultName);
        nameDialog.getEditTextView().setFocusable(true);
        nameDialog.getEditTextView().setFocusableInTouchMode(true);
        nameDialog.getEditTextView().requestFocus();
    }

    private void recover() {
        // Passes the same disk host used for backup, so restore reads from the same server.
        startActivity(RecoverOneStepActivity.newIntent(this, Utils.getCurrentUrl()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BackUpSuccessEventBus event) {
        // Re-downloads the record file so that the disk count and last-backup time reflect the
        // backup that just finished.
        getLastBackUpContacts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecoverContactSuccessEventBus event) {

    }


    /**
     * Removes the local copy of the record file after it has been parsed, so a later failed
     * download does not leave stale data for readTxtFile.
     */
    private void deleteCfgFile(){
        String contactsDir = Environment.getExternalStorageDirectory().toString()
                + File.separator +"quarolor" + File.separator + "contacts";
        String loadfile = contactsDir + File.separator + "ibigstorcontact.txt";
        File file = new File(loadfile);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void download(boolean isSuccess) {
        String contactsDir = Environment.getExternalStorageDirectory().toString() + File.separator +"quarolor"
                + File.separator +  "contacts";

        // Creates the quarolor/contacts folder on external storage if it is missing.
        File file = new File(contactsDir);
        if(!file.exists()){
            file.mkdirs();
        }

        String loadfile = contactsDir + File.separator + "ibigstorcontact.txt";
        readTxtFile(loadfile);
        deleteCfgFile();
    }
    /**
     * Decodes the record file as GBK and looks at each line of the form A_B, where B is a contact
     * count and A is epoch milliseconds. For a line "T_42", diakCountTxt shows 42 and
     * lastBackUpTime shows T formatted as year-month-day and 24-hour time. Each valid line
     * overwrites the labels, so the last valid line wins.
     */
    public void readTxtFile(String filePath) {
        try {
            String encoding = "GBK";
            File file = new File(filePath);
            if (file.isFile() && file.exists()) { // 判断文件是否存在
                InputStreamReader read = new InputStreamReader(new FileInputStream(file), encoding); // 考虑到编码格式
                BufferedReader bufferedReader = new BufferedReader(read);
                String lineTxt = null;
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    LogUtils.i(TAG," content :" + lineTxt);
                    if(TextUtils.isEmpty(lineTxt)){
                        continue;
                    }
                    String[] str = lineTxt.split("_");
                    // Blank lines and lines that do not split into exactly two parts on
                    // underscores are skipped, so a line with two underscores is ignored.
                    if (str == null || str.length !=2)
                        continue;
                    LogUtils.i(TAG," 1 :" + str[0]   + "  2:" + str[1]);
                    try {
                        // A count that does not parse leaves diakCountTxt unchanged, but the time
                        // part is still tried independently below.
                        long count = Long.valueOf(str[1]);
                        diakCountTxt.setText(count + "");
                    }catch (NumberFormatException e){

                    }
                    try {
                        lastBackUpTime.setText("本机上次备份时间:" + DateFormat.format("yyyy-MM-dd kk:mm:ss", Long.valueOf(str[0])));
                    }catch (Exception e){

                    }
                }
                read.close();
            } else {
                System.out.println("找不到指定的文件");
            }
        } catch (Exception e) {
            System.out.println("读取文件内容出错");
            e.printStackTrace();
        }
    }

}
