/*
 * Screen that controls album backup: it toggles a saved auto-backup flag, starts or stops a backup
 * run, and shows live progress. On creation it registers for EventBus events, binds the views and
 * restores the checkbox from the "BACKUP" preferences. If no album folders are stored yet, it
 * scans device media, groups the files by parent folder and saves every folder path as the
 * selected set. Progress and completion events arrive on the main thread and drive the progress
 * bar, the thumbnail and a re-check of the folder set. The static BackupService.isBacking flag
 * blocks the checkbox and album selection during a run, and the start button's tag records which
 * action the next tap performs.
 */
package com.quarolor.quarolor.aiconnect.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aiconnect.backup.BackupService;
import com.quarolor.quarolor.aiconnect.backup.BackupServicePresenter;
import com.quarolor.quarolor.aiconnect.backup.GetUpdateFileInfoPresenter;
import com.quarolor.quarolor.aiconnect.bean.UploadFileInfo;
import com.quarolor.quarolor.aiconnect.eventbus.BackupFinishedEventbus;
import com.quarolor.quarolor.aiconnect.eventbus.BackupUpdateEventBus;
import com.quarolor.quarolor.aiconnect.iinterface.AutoBackInterface;
import com.quarolor.quarolor.aiconnect.view.MsgWidthCheckBoxDialog;
import com.quarolor.quarolor.main.bean.MediaFolder;
import com.quarolor.quarolor.main.bean.MediaInfo;
import com.quarolor.quarolor.upload.utils.SystemDBTool;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.GlideUtils;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.PermissionManager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AutoBackupActivity extends Activity implements AutoBackInterface, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.cb_auto)
    CheckBox cb_auto;
    @BindView(R.id.layout_select_album)
    RelativeLayout layout_select_album;
    @BindView(R.id.button_start)
    TextView button_start;
    @BindView(R.id.layout_img)
    RelativeLayout layout_img;
    @BindView(R.id.layout_auto)
    LinearLayout layout_auto;
    @BindView(R.id.layout_album_backup)
    RelativeLayout layout_album_backup;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.layout_progress)
    RelativeLayout layout_progress;
    @BindView(R.id.text_left)
    TextView text_left;

    /**
     * Passed back into GetUpdateFileInfoPresenter.getUploadFileInfo as the previous value on each
     * update event and replaced by its result; stays null until the first update arrives.
     */
    private UploadFileInfo uploadFileInfo;
    /**
     * These two values are stored as the tag of button_start by changeUIMode and onBackupUpdate;
     * the click handler compares the tag case-insensitively against START_BACK_UP to choose start
     * or stop.
     */
    private static final String START_BACK_UP = "START_BACK_UP";
    private static final String STOP_BACK_UP = "STOP_BACK_UP";
    /**
     * Opened on the "BACKUP" file in initView and holding the "AUTO" and no-more-warning flags;
     * the album folder set lives in a separate file under AlbumBackupActivity.PREFERENE_NAME.
     */
    private SharedPreferences preference;
    private SharedPreferences.Editor editor;
    private String btn_status = START_BACK_UP;
    /**
     * Key of a flag that, once true, makes enabling auto-backup save "AUTO" directly without
     * showing the confirmation dialog.
     */
    private String BACKUP_SHOWNOMORE = "show_more";

    @BindView(R.id.iv_backup)
    ImageView iv_backup;
    /**
     * Path of the image last shown in iv_backup, compared on each update event so the same
     * thumbnail is not loaded again for every progress tick.
     */
    private String preFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered only in onDestroy, so backup events still reach this
        // screen while it is paused or stopped.
        EventBus.getDefault().register(this);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_auto_backup);
        // Binding must follow setContentView and precede initView, which dereferences the bound
        // views and would otherwise hit null fields.
        ButterKnife.bind(this);
        initView();
        initData();
        // Storage permission is asked for after the album scan has already run, so on a first
        // launch without permission the scan may find nothing or fail; it runs again once the
        // permission is granted.
        checkPermission();
    }

    /**
     * Builds the default folder set only when none is stored or the stored set is empty; a stored
     * set with, say, 3 paths is left as it is, so an existing user selection is never replaced.
     */
    private void initData() {
        // This local preference reads the shared album file, not the "BACKUP" file held by the
        // field of the same name.
        SharedPreferences preference = GlobalApplication.getInstance().getSharedPreferences(AlbumBackupActivity.PREFERENE_NAME, Context.MODE_PRIVATE);
        Set<String> set = preference.getStringSet(AlbumBackupActivity.KEY_FOLDERS, null);
        if (set != null) {
            LogUtils.i("rsync", "set is not null");
            Iterator<String> mIterator = set.iterator();
            List<String> mFolders = new ArrayList<>(set);
            System.out.println("aa 2: " + mFolders.size());
            LogUtils.i("rsync", "mfloder data :" + mFolders.size());
            if (mFolders.size() <= 0) {
                selectAllAlbumData();
            }
        } else {
            selectAllAlbumData();
        }

    }

    /**
     * Any exception from the media query or grouping, including a null list reaching formatList,
     * is logged and swallowed; nothing is saved then, so the next initData call tries the scan
     * again.
     */
    private void selectAllAlbumData() {
        try {
            ArrayList<MediaInfo> list = SystemDBTool.getPhoneMFiles(this);
            List<MediaFolder> folders = formatList(list);
            if (folders != null && folders.size() > 0) {
                for (int i = 0; i < folders.size(); i++) {
                    LogUtils.i("rsync", " parent path :" + folders.get(i).getFolderPath());
                }
            }
            // Because formatList marks every new folder selected, this collects the path of every
            // folder found on the device.
            ArrayList<String> mFolders = getSelectedData(folders);
            saveToLocal(mFolders);
        } catch (Exception e) {
            LogUtils.i("rsync", "select all album data " + e.getMessage());
        }
    }

    /**
     * Collects the paths of folders whose isSelected is true, in list order, skipping null
     * entries.
     */
    private ArrayList<String> getSelectedData(List<MediaFolder> mGroupDatas) {
        ArrayList<String> mFolders = new ArrayList<>();
        ArrayList<MediaInfo> mChildDatas = new ArrayList<>();
        if (mGroupDatas != null || mGroupDatas.size() > 0) {
            for (int i = 0; i < mGroupDatas.size(); i++) {
                MediaFolder folder = mGroupDatas.get(i);
                if (folder != null && folder.isSelected()) {
                    String dirPath = folder.getFolderPath();
                    LogUtils.i("rsync", "folder path :" + dirPath);
                    mFolders.add(dirPath);
                }
            }
        }
        return mFolders;
    }

    /**
     * Converting to a HashSet collapses duplicate paths and drops order; commit writes
     * synchronously, so initData sees the set right after this returns. An empty scan stores an
     * empty set, which initData treats like a missing one and scans again.
     */
    private void saveToLocal(ArrayList<String> mFolders) {
        SharedPreferences preference = GlobalApplication.getInstance().getSharedPreferences(AlbumBackupActivity.PREFERENE_NAME, Context.MODE_PRIVATE);
        preference.edit().putStringSet(AlbumBackupActivity.KEY_FOLDERS, new HashSet<String>(mFolders)).commit();
    }

    /**
     * Groups media by parent ID in one pass: each file either starts a new folder or is appended
     * to the folder found by findItemUseHash. For parent IDs 7, 9, 7 the result is two folders,
     * the first holding two files, in order of first appearance.
     */
    private ArrayList<MediaFolder> formatList(ArrayList<MediaInfo> fileList) throws IOException {
        ArrayList<MediaFolder> folders = new ArrayList();
        for (int i = 0; i < fileList.size(); i++) {
            MediaFolder folder = findItemUseHash(folders, fileList.get(i).getParentID());
            if (folder == null) {
                ArrayList<MediaInfo> pathList = new ArrayList();
                MediaInfo media = fileList.get(i);
                pathList.add(media); //把遍历到bean加入新的文件夹数组中，准备创建文件夹数组对象
                MediaFolder newFolder = new MediaFolder(pathList, fileList.get(i).getParentName(), false, fileList.get(i).getParentID(), fileList.get(i).getParent());
                // Every new folder is marked selected so that getSelectedData later returns all of
                // them.
                newFolder.selected = true;
                folders.add(newFolder);
            } else {
                MediaInfo media = fileList.get(i);
                folder.getMediaInfoList().add(media);
            }
        }
        return folders;
    }

    /**
     * Linear search comparing each folder's getParentHash with the parent ID passed in; returns
     * the first match, or null when none matches.
     */
    private MediaFolder findItemUseHash(ArrayList<MediaFolder> folderList, long parentHash) {
        MediaFolder folder;
        for (int i = 0; i < folderList.size(); i++) {
            if (folderList.get(i).getParentHash() == parentHash) {
                folder = folderList.get(i);
                return folder; //比较完成，返回已有的相关文件夹
            }
        }
        folder = null;
        return folder;
    }

    /**
     * The checkbox is restored before its listener is attached, so loading the saved state does
     * not trigger onCheckedChanged or the confirmation dialog.
     */
    private void initView() {
        preference = getSharedPreferences("BACKUP", Context.MODE_PRIVATE);
        editor = preference.edit();
        if (preference.getBoolean("AUTO", false)) {
            cb_auto.setChecked(true);
        } else {
            cb_auto.setChecked(false);
        }
        cb_auto.setOnCheckedChangeListener(this);
        button_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null tag fails this comparison and leads to the stop branch; onResume sets the
                // tag before any tap, so in practice it is one of the two constants.
                if (START_BACK_UP.equalsIgnoreCase((String) button_start.getTag())) {
                    BackupServicePresenter presenter = new BackupServicePresenter();
                    presenter.startBackup();
                    // The UI switches at once rather than waiting for the service; onResume later
                    // re-syncs it from BackupService.isBacking.
                    changeUIMode(true);
                } else {
                    BackupServicePresenter presenter = new BackupServicePresenter();
                    presenter.stopBackup();
                    changeUIMode(false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs the button, tag and progress area with the service flag each time the screen
        // returns, since a run may have started or ended while it was hidden.
        if (BackupService.isBacking) {
            changeUIMode(true);
        } else {
            changeUIMode(false);
        }
        MobclickAgent.onResume(this);
    }

    @OnClick({R.id.back, R.id.layout_auto, R.id.layout_select_album})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.layout_auto:
                // Flipping the box fires onCheckedChanged, which sees the same flag and flips it
                // back, so the box ends in its original state during a run.
                if (BackupService.isBacking) {
                    cb_auto.setChecked(cb_auto.isChecked() ? false : true);
                    Toast.makeText(AutoBackupActivity.this, R.string.DM_Remind_Operate_Backingup, Toast.LENGTH_SHORT).show();
                } else {
                    // Outside a run, tapping the row only toggles the box; onCheckedChanged then
                    // saves the flag or shows the dialog.
                    if (cb_auto.isChecked()) {
                        cb_auto.setChecked(false);
                    } else {
                        cb_auto.setChecked(true);
                    }
                }
                break;
            case R.id.layout_select_album:
                // Changing the album selection is blocked while a run is active, and the method
                // returns before launching AlbumBackupActivity.
                if (BackupService.isBacking) {
                    Toast.makeText(AutoBackupActivity.this, R.string.DM_Remind_Operate_Backingup, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent mIntent = new Intent(AutoBackupActivity.this, AlbumBackupActivity.class);
                mIntent.putExtra(AlbumBackupActivity.BACKUP_TYPE, AlbumBackupActivity.TYPE_ALBUM);
                startActivity(mIntent);
                break;
            case R.id.layout_back:
                finish();
                break;
        }
    }

    @Override
    public void changeUIMode(boolean baking) {
        if (baking) {
            layout_img.setVisibility(View.GONE);
            layout_progress.setVisibility(View.VISIBLE);
            button_start.setText(R.string.DM_Backup_Stop_Button);
            button_start.setTag(STOP_BACK_UP);
            iv_backup.setImageResource(R.drawable.backup_default_icon);
            text_left.setText(getResources().getString(R.string.DM_Disk_backup_filter_file));
        } else {
            button_start.setText(R.string.DM_Backup_Start_Button);
            button_start.setTag(START_BACK_UP);
            iv_backup.setImageResource(R.drawable.backup_default_icon);
            layout_img.setVisibility(View.VISIBLE);
            layout_progress.setVisibility(View.GONE);
            text_left.setText("");
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registration in onCreate so the bus drops its reference to
        // the destroyed screen.
        GlobalApplication.removeActivity(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_auto:
                if (BackupService.isBacking) {
                    cb_auto.setChecked(!cb_auto.isChecked());
                    Toast.makeText(AutoBackupActivity.this, R.string.DM_Remind_Operate_Backingup, Toast.LENGTH_SHORT).show();
                } else {
                    if (isChecked) {
                        showAutoBackupDialog();
                    } else {
                        editor.putBoolean("AUTO", false).commit();
                    }
                }
                break;
        }
    }

    /**
     * "AUTO" becomes true only when the warning was suppressed earlier or the user confirms;
     * declining resets both the flag and the checkbox.
     */
    private void showAutoBackupDialog() {
        if (preference.getBoolean(BACKUP_SHOWNOMORE, false)) {
            editor.putBoolean("AUTO", true).commit();
        } else {
            final MsgWidthCheckBoxDialog dialog = new MsgWidthCheckBoxDialog(AutoBackupActivity.this);
            dialog.setCheckText(getString(R.string.DM_Dialog_No_More_Warn));
            dialog.setMessage(getString(R.string.DM_Backup_Select_Auto_Remind));
            dialog.setTitleContent(getString(R.string.DM_Remind_Tips));
            dialog.setLeftBtn(getString(R.string.DM_Update_No), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dlg, int which) {
                    // The no-more-warning choice is saved on either button, so a later enable
                    // skips the dialog whatever the user answered here.
                    if (dialog.getChecked()) {
                        editor.putBoolean(BACKUP_SHOWNOMORE, true).commit();
                    }
                    editor.putBoolean("AUTO", false).commit();
                    // This setChecked(false) re-enters onCheckedChanged, which writes "AUTO" as
                    // false a second time.
                    cb_auto.setChecked(false);
                }
            });
            dialog.setRightBtn(getString(R.string.DM_Update_Sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dlg, int which) {
                    if (dialog.getChecked()) {
                        editor.putBoolean(BACKUP_SHOWNOMORE, true);
                        editor.commit();
                    }
                    // The checkbox is already checked at this point, so only the flag needs
                    // saving.
                    editor.putBoolean("AUTO", true).commit();
                }
            });
            dialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackupFinished(BackupFinishedEventbus eventbus) {
        changeUIMode(false);
        LogUtils.i("rsync", "on backup finished ");
        initData();
        Toast.makeText(AutoBackupActivity.this, "备份成功", Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackupUpdate(BackupUpdateEventBus eventBus) {
        LogUtils.i("rsync", "back up update :" + eventBus.getmPath());
        layout_img.setVisibility(View.GONE);
        layout_progress.setVisibility(View.VISIBLE);
        button_start.setText(R.string.DM_Backup_Stop_Button);
        button_start.setTag(STOP_BACK_UP);
        text_left.setText(getResources().getString(R.string.DM_Disk_backup_filter_file));
        uploadFileInfo = GetUpdateFileInfoPresenter.getUploadFileInfo(eventBus.getmPath(), uploadFileInfo);
        if (uploadFileInfo != null) {
            if (!TextUtils.isEmpty(uploadFileInfo.getFilePath())) {
                LogUtils.i("rsync", "glide load path :" + "file://" + uploadFileInfo.getFilePath() + "  pre path :" + preFilePath);
                if (!uploadFileInfo.getFilePath().equalsIgnoreCase(preFilePath))
                    GlideUtils.loadSmallLocalImage(this, iv_backup, "file://" + uploadFileInfo.getFilePath());
            } else {
                iv_backup.setImageResource(R.drawable.backup_default_icon);
            }
            progress.setProgress(uploadFileInfo.getProgress());
            // Updated even when the path is empty, so a later non-empty path always differs and
            // loads.
            preFilePath = uploadFileInfo.getFilePath();
        }
    }

    /**
     * 权限申请
     */
    private static final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 101;

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 请求权限兼容低版本
     */
    private void checkPermission() {
        // Requests only the storage permissions still denied; when none are denied, no request is
        // made and no result callback follows.
        List<String> list = PermissionManager.PermissionV4.getDeniedPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (list != null && list.size() > 0) {
            ActivityCompat.requestPermissions(this, list.toArray(new String[list.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_SOME_FEATURES_PERMISSIONS) {
            boolean isAllGranted = true;

            // 判断是否所有的权限都已经授予了
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isAllGranted = false;
                    break;
                }
            }

            if (isAllGranted) {
                initData();
            }

            if (!isAllGranted) {
                // 弹出对话框告诉用户需要权限的原因, 并引导用户去应用权限管理中手动打开权限按钮
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showMessageOKCancel("您需要允许通讯录和存储权限申请,否则可能导致通讯录备份无法正常使用 ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(AutoBackupActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
                        }
                    });
                } else {
                    showMessageGoSetting("您需要允许下面的权限申请,否则可能导致应用无法正常使用", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's detail page in system settings by package URI and
                            // closes the screen, so the user comes back to a fresh instance that
                            // checks permissions again.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package",getApplicationContext().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            finish();
                            Toast.makeText(AutoBackupActivity.this, "请设置相关权限", Toast.LENGTH_LONG).show();
                        }
                    });

                }

            }

        }
    }

    /**
     * The dialog cannot be cancelled, so the user must either retry the request or leave; the
     * negative button finishes the activity.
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
     * Same pattern as showMessageOKCancel: not cancellable, with the negative button closing the
     * screen and the positive one running the caller's settings action.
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

}
