/*
 * Shows the upload and download task lists for one device as two fragments stacked in a single
 * container, and turns a system share of one file into an upload to the connected device. The
 * activity opens either from newIntent with a device id, or from an ACTION_SEND share, which needs
 * a user token and a connected device and otherwise redirects to another activity and finishes.
 * The type field records which tab is visible, and download_status drives the toolbar home button:
 * back in normal mode, select-all toggling in edit mode. EventBus events from the fragments update
 * the toolbar icon, the status fields and the delete menu item, and generic start-all or
 * cancel-all events are re-posted as tab-specific ones. Code that touches mMenu needs
 * onCreateOptionsMenu to have run first.
 */
package com.quarolor.webdav.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.basedialog.UDiskTextViewDialog;
import com.quarolor.utils.utils.FileUtil;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.EventBus.DownloadEditModeChangeEvent;
import com.quarolor.webdav.EventBus.DownloadItemCheckAllEvent;
import com.quarolor.webdav.EventBus.DownloadItemNoCheckedEvent;
import com.quarolor.webdav.EventBus.OnUploadTaskSelectedEventBus;
import com.quarolor.webdav.R;
import com.quarolor.webdav.adapter.TaskAdapter;
import com.quarolor.webdav.bean.TransferEntity;
import com.quarolor.webdav.callback.AllDownloadTaskCancel;
import com.quarolor.webdav.callback.AllDownloadTaskStart;
import com.quarolor.webdav.callback.AllTaskCancelEventBus;
import com.quarolor.webdav.callback.AllTaskStartEventBus;
import com.quarolor.webdav.callback.AllUploadTaskCancel;
import com.quarolor.webdav.callback.AllUploadTaskStart;
import com.quarolor.webdav.dialog.TaskMoreOperationPopup;
import com.quarolor.webdav.fragment.BaseTaskFragment;
import com.quarolor.webdav.fragment.DownloadTaskFragment;
import com.quarolor.webdav.fragment.UploadTaskFragment;
import com.quarolor.webdav.iinterface.UploadTaskView;
import com.quarolor.webdav.upload.uploadmanager.UploadManager;
import com.quarolor.webdav.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyTaskActivity extends BaseActivity implements View.OnClickListener, UploadTaskView {
    /**
     * Intent extra and fragment argument key for the device id. The same key is reused inside the
     * bundles built in initView.
     */
    private static final String DEVICEID = "deviceId";
    private static final String TAG = MyTaskActivity.class.getSimpleName();
    private static final String TYPE = "type";
    /**
     * Upload status values 1 to 3 and download status values 21 to 23 are only compared for
     * equality. The FINISH value stands for normal (non-edit) mode, and SELECT_NO and SELECT_ALL
     * for the two states of the select-all toggle.
     */
    public static int UPLOAD_FINSIH = 1;
    public static int UPLOAD_SELECT_NO = 2;
    public static int UPLOAD_SELECT_ALL = 3;
    public static int DOWNLOAD_FINISH = 21;
    public static int DOWNLOAD_SELECT_NO = 22;
    public static int DOWNLOAD_SELECT_ALL = 23;
    /**
     * Values of type, which records the visible tab. initView starts it at UPLOAd and onClick
     * switches it; onBackPressed, the delete menu item and the start/cancel-all events all branch
     * on it.
     */
    public static final int DOWNLOAD = 45;
    public static final int UPLOAd = 46;
    private String mType;
    private String deviceId;
    private int type;
    private TextView uploadTxt;
    private TextView downloadTxt;
    private Toolbar toolbar;
    private LinearLayout otherOperationLinear;
    private UploadTaskFragment uploadTaskFragment;
    private DownloadTaskFragment downloadTaskFragment;
    /**
     * upload_status is read only when switching to the upload tab. download_status is the field
     * that switchEditMode and the home button change, whichever tab is shown.
     */
    private int upload_status;
    private int download_status;
    /**
     * Stays null until onCreateOptionsMenu stores it. Every findItem(R.id.deleteItem) call in this
     * class depends on that.
     */
    private Menu mMenu;
    private FrameLayout frameLayout;
    private TextView clear_jilu;
    private TextView tv_edit_button;
    /**
     * Created on the first delete request and then reused, so the cancel button is set up only
     * once.
     */
    private UDiskTextViewDialog deleteTipDialog = null;

    /**
     * Builds the intent that onCreate reads. A non-empty device id selects the normal path, and
     * fromType reaches both fragments as their FROM_TYPE argument.
     */
    public static Intent newIntent(Context packageContext, String targetDeviceId, String fromType) {
        Intent intent = new Intent(packageContext, MyTaskActivity.class);
        intent.putExtra(DEVICEID, targetDeviceId);
        intent.putExtra(TYPE, fromType);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_my_task);
        // Registers before any branch returns or finishes, so the matching unregister in onDestroy
        // always has a registration to remove.
        EventBus.getDefault().register(this);
        if (getIntent() != null) {
            // A non-empty device id means the activity was opened through newIntent. Without one,
            // only an ACTION_SEND intent is handled.
            if (!TextUtils.isEmpty(getIntent().getStringExtra(DEVICEID))) {
                deviceId = getIntent().getStringExtra(DEVICEID);
                mType = getIntent().getStringExtra(TYPE);
                initView();
            } else {
                String action = getIntent().getAction();
                // The action is compared ignoring case, so only a share intent reaches the login
                // and device checks.
                if (Intent.ACTION_SEND.equalsIgnoreCase(action)) {
                    LogUtils.i(TAG, "ibig os shared ");
                    if (!TextUtils.isEmpty(LoginManger.getUserToken())) {
                        LogUtils.i(TAG, "user token present ");
                        if (GlobalApplication.mCurrentConnectDevice != null) {
                            LogUtils.i(TAG, "device connected ");
                            deviceId = GlobalApplication.mCurrentConnectDevice.getId();
                            // A share always uses the connected device's id and the fixed type
                            // string "2" as the fragments' FROM_TYPE.
                            mType ="2";
                            initView();
                            Bundle extra = getIntent().getExtras();
                            if (extra != null) {
                                // Only EXTRA_STREAM is read, so a share that carries only text has
                                // no Uri and gets the unsupported-format toast.
                                Uri uri = (Uri) extra.getParcelable(Intent.EXTRA_STREAM);
                                if (uri != null){
                                    LogUtils.i(TAG, "shared file path :" + uri.toString());
                                    sharedFile(uri);
                                }else {
                                    Toast.makeText(this, "不支持该格式文件分享", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, "不支持该格式文件分享", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // No connected device: this starts an activity in another package by
                            // explicit component and finishes this one.
                            LogUtils.i(TAG, "device un connected ");
                            Intent sharedIntent = new Intent();
                            ComponentName componentName = new ComponentName("com.quarolor.quarolor", "com.quarolor.quarolor.main.activity.WelcomeActivity");
                            sharedIntent.setComponent(componentName);
                            startActivity(sharedIntent);
                            finish();
                        }
                    } else {
                        LogUtils.i(TAG, "need login then shared ");
                        // Without a user token the share is not kept. Login opens in another
                        // package by explicit component, and the user has to share again
                        // afterwards.
                        Intent sharedIntent = new Intent();
                        ComponentName sharedComponent = new ComponentName("com.quarolor.quarolor", "com.quarolor.quarolor.login.activity.LoginActivity");
                        sharedIntent.setComponent(sharedComponent);
                        startActivity(sharedIntent);
                        // Like the no-device branch, this finishes the activity after redirecting.
                        finish();
                    }
                }
            }
        }
    }

    private void sharedFile(Uri uri) {
        String uploadPath = "http://" + Utils.getCurrentUrl() + "/USB-disk-1/";
        LogUtils.i(TAG, "upload path :" + uploadPath);
        Uri fileUri;
        // Content Uris need a filesystem path from the media store. If none is found, the share is
        // refused with a toast and nothing is queued.
        if (uri.toString().startsWith("content://")) {
            String realPath = getRealPathFromUri(this, uri);
            if (realPath == null) {
                Toast.makeText(this, "不支持该格式文件分享", Toast.LENGTH_SHORT).show();
                return;
            }
            fileUri = Uri.parse("file://" + realPath);
        } else if (uri.toString().startsWith("file://")) {
            fileUri = Uri.parse(uri.toString());
        } else {
            fileUri = Uri.parse("file://" + uri.toString());
        }
        // Files that resolve inside this app's data directory are refused before any upload
        // request is built.
        if (isInsideAppDataDir(fileUri.getPath())) {
            Toast.makeText(this, "不支持该格式文件分享", Toast.LENGTH_SHORT).show();
            return;
        }
        // The MIME type is looked up from the file name's extension. If there is no extension or
        // the type is unknown, it falls back to application/octet-stream.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtil.getFileSuffix(FileUtil.getFileNameFromPath(fileUri.getPath())));
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "application/octet-stream";
        }
        LogUtils.i(TAG, "mime type :" + mimeType + "  upload path :" + fileUri.toString());
        // The request and the manager get the application instance, not this activity, as their
        // context.
        UploadManager.Request request = new UploadManager.Request(Uri.parse(uploadPath + FileUtil.getFileNameFromPath(fileUri.getPath())), GlobalApplication.getInstance());
        request.setFileUri(fileUri)
                .setMimeType(mimeType)
                .setNotificationVisibility(8);
        UploadManager.getUploadManger(GlobalApplication.getInstance()).enqueue(request);
        Toast.makeText(this, "正在上传到硬盘", Toast.LENGTH_SHORT).show();
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved before the prefix test.
     * For example, a dataDir of /data/user/0/app and a path of /data/user/0/app/../app/files/x
     * give /data/user/0/app/files/x, which returns true. Adding the separator keeps a sibling such
     * as /data/user/0/app2 from matching.
     */
    private boolean isInsideAppDataDir(String path) {
        if (path == null) {
            return false;
        }
        try {
            String target = new File(path).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If either path cannot be resolved, the file counts as inside the data directory, so
            // sharedFile refuses it.
            return true;
        }
    }

    /**
     * Asks the content resolver for the DATA column of the Uri's first row. It returns null when
     * the query gives no cursor, the cursor has no rows or the column is missing. The finally
     * block closes the cursor on every path, including those early returns.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index < 0) {
                return null;
            }
            String data = cursor.getString(column_index);
            LogUtils.i(TAG, "data :" + data);
            return data;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session resumes here and pauses in onPause, and each call pairs with the
        // other.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Runs only once an id is known, because both fragments get it in their arguments. It also
     * resets both status fields to normal mode and makes the upload tab the visible one.
     */
    private void initView() {
        type = UPLOAd;
        download_status = DOWNLOAD_FINISH;
        upload_status = UPLOAD_FINSIH;
        otherOperationLinear = (LinearLayout) findViewById(R.id.otherOperationLinear);
        otherOperationLinear.setOnClickListener(this);
        downloadTxt = (TextView) findViewById(R.id.downloadTxt);
        downloadTxt.setOnClickListener(this);
        uploadTxt = (TextView) findViewById(R.id.uploadTxt);
        uploadTxt.setOnClickListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        tv_edit_button = (TextView) findViewById(R.id.tv_edit_button);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.blue_back_new_media);
        toolbar.setTitle("");
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //任务
        uploadTaskFragment = new UploadTaskFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BaseTaskFragment.TYPE, BaseTaskFragment.UPLOAD);  //1是下载  2是上传
        bundle.putString(DEVICEID, deviceId);
        bundle.putString(BaseTaskFragment.FROM_TYPE, mType);
        uploadTaskFragment.setArguments(bundle);

        Bundle downloadBundle = new Bundle();
        downloadBundle.putInt(BaseTaskFragment.TYPE, BaseTaskFragment.DOWNLOAD);
        downloadBundle.putString(DEVICEID, deviceId);
        downloadBundle.putString(BaseTaskFragment.FROM_TYPE, mType);
        downloadTaskFragment = new DownloadTaskFragment();
        downloadTaskFragment.setArguments(downloadBundle);

        // Both fragments are added once and later only shown or hidden. Each keeps its state while
        // the other tab is visible.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frameLayout, uploadTaskFragment, "uploadTaskFragment");
        transaction.add(R.id.frameLayout, downloadTaskFragment, "downloadTaskFragment");
        transaction.show(uploadTaskFragment).hide(downloadTaskFragment).commit();

        uploadTxt.setTextColor(getResources().getColor(R.color.whitch));
        downloadTxt.setTextColor(getResources().getColor(R.color.black));
        uploadTxt.setBackgroundResource(R.drawable.left_selected);
        downloadTxt.setBackgroundResource(R.drawable.tool_bg);
        clear_jilu = (TextView) findViewById(R.id.clear_jilu);
        clear_jilu.setOnClickListener(this);
        tv_edit_button.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        getMenuInflater().inflate(R.menu.menu_task, menu);
        MenuItem deleteItem = menu.findItem(R.id.deleteItem);
        // The delete item stays hidden until an event or a tab switch reports a selection.
        deleteItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // In normal mode the home button closes the activity. In edit mode it flips between
            // select-all and select-none.
            if (download_status == DOWNLOAD_FINISH) {
                finish();
            } else {
                // For example, with download_status at DOWNLOAD_SELECT_NO, one tap checks all
                // items, sets the selected icon and shows delete. A second tap reverses all three.
                // The upload branch goes through the same transitions on the upload fragment.
                if (type == DOWNLOAD) {
                    if (download_status == DOWNLOAD_SELECT_NO) {
                        download_status = DOWNLOAD_SELECT_ALL;
                        toolbar.setNavigationIcon(R.drawable.selected);
                        downloadTaskFragment.checkAllItem(true);
                        mMenu.findItem(R.id.deleteItem).setVisible(true);
                    } else if (download_status == DOWNLOAD_SELECT_ALL) {
                        download_status = DOWNLOAD_SELECT_NO;
                        toolbar.setNavigationIcon(R.drawable.unselected);
                        downloadTaskFragment.checkAllItem(false);
                        mMenu.findItem(R.id.deleteItem).setVisible(false);
                    }
                } else {
                    if (download_status == DOWNLOAD_SELECT_NO) {
                        download_status = DOWNLOAD_SELECT_ALL;
                        toolbar.setNavigationIcon(R.drawable.selected);
                        uploadTaskFragment.checkAllItem(true);
                        mMenu.findItem(R.id.deleteItem).setVisible(true);
                    } else if (download_status == DOWNLOAD_SELECT_ALL) {
                        download_status = DOWNLOAD_SELECT_NO;
                        toolbar.setNavigationIcon(R.drawable.unselected);
                        uploadTaskFragment.checkAllItem(false);
                        mMenu.findItem(R.id.deleteItem).setVisible(false);
                    }
                }
            }
        } else if (item.getItemId() == R.id.deleteItem) {
            if (type == UPLOAd) {
                deleteUpload();
            } else if (type == DOWNLOAD) {
                deleteDownLoad();
            }
        }
        // Returns the superclass result for every item, including the two handled here.
        return super.onOptionsItemSelected(item);
    }

    //删除上传
    private void deleteUpload() {
        // Confirming returns the toolbar to normal mode first and then deletes the checked items.
        // The upload fragment is passed true, and the download path passes false.
        initDeleteDialog("上传", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switchEditMode(true);
                uploadTaskFragment.deleteCheckedItems(true);
                dialog.dismiss();
            }
        });
    }

    /**
     * The confirm button is replaced on every call, so it always forwards to the listener of the
     * latest delete request, whichever tab issued it. The content text is also set again each time
     * before showing.
     */
    private void initDeleteDialog(String title, final DialogInterface.OnClickListener listener) {
        if (deleteTipDialog == null) {
            deleteTipDialog = new UDiskTextViewDialog(this, 2);
            deleteTipDialog.setTitleContent("提示");
            deleteTipDialog.setLeftBtn(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        deleteTipDialog.setRightBtn(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(dialog, which);
            }
        });
        deleteTipDialog.setContent("确定要删除选中的任务吗？");
        deleteTipDialog.show();
    }


    @Override
    public void onClick(View v) {
        // A transaction is started for every click, but only the two tab branches commit it.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (v.getId() == R.id.downloadTxt) {
            downloadTxt.setTextColor(getResources().getColor(R.color.whitch));
            uploadTxt.setTextColor(getResources().getColor(R.color.black));
            downloadTxt.setBackgroundResource(R.drawable.tool_choose_bg);
            uploadTxt.setBackgroundResource(R.drawable.left_un_selected);
            type = DOWNLOAD;
            downloadTxt.setTextColor(getResources().getColor(R.color.whitch));
            uploadTxt.setTextColor(getResources().getColor(R.color.black));

            // The icon follows the status of the tab being opened. In normal mode it goes back to
            // the back arrow and delete is hidden.
            if (download_status == DOWNLOAD_SELECT_NO) {
                toolbar.setNavigationIcon(R.drawable.selected);
            } else if (download_status == DOWNLOAD_SELECT_ALL) {
                toolbar.setNavigationIcon(R.drawable.unselected);
            } else {
                toolbar.setNavigationIcon(R.mipmap.blue_back_new_media);
                mMenu.findItem(R.id.deleteItem).setVisible(false);
            }

            transaction.show(downloadTaskFragment).hide(uploadTaskFragment).commit();
            // The download list is reloaded each time its tab is shown.
            downloadTaskFragment.loadData(true);
            // The adapter decides the final toolbar state. In edit mode the toolbar enters
            // selection mode and delete shows only if at least one item is selected; otherwise the
            // toolbar goes back to normal mode.
            if (downloadTaskFragment.getTaskAdapter() != null){
                // status 2 means the adapter is in edit mode
                if (downloadTaskFragment.getTaskAdapter().getStatus() == TaskAdapter.EDIT){
                    switchEditMode(false);
                    if (downloadTaskFragment.getTaskAdapter().getSelectedCount() > 0){
                        mMenu.findItem(R.id.deleteItem).setVisible(true);
                    }else {
                        mMenu.findItem(R.id.deleteItem).setVisible(false);
                    }
                }else {
                    switchEditMode(true);
                }
            }
        } else if (v.getId() == R.id.uploadTxt) {
            downloadTxt.setTextColor(getResources().getColor(R.color.black));
            uploadTxt.setTextColor(getResources().getColor(R.color.whitch));
            downloadTxt.setBackgroundResource(R.drawable.tool_bg);
            uploadTxt.setBackgroundResource(R.drawable.left_selected);
            type = UPLOAd;
            downloadTxt.setTextColor(getResources().getColor(R.color.black));
            uploadTxt.setTextColor(getResources().getColor(R.color.whitch));

            if (upload_status == UPLOAD_SELECT_NO) {
                toolbar.setNavigationIcon(R.drawable.selected);
            } else if (upload_status == UPLOAD_SELECT_ALL) {
                toolbar.setNavigationIcon(R.drawable.unselected);
            } else {
                toolbar.setNavigationIcon(R.mipmap.blue_back_new_media);
                mMenu.findItem(R.id.deleteItem).setVisible(false);
            }

            transaction.show(uploadTaskFragment).hide(downloadTaskFragment).commit();
            // Mirrors the download branch for the upload tab, using the upload fragment's adapter
            // to set edit mode and the delete item.
            uploadTaskFragment.loadData();
            if (uploadTaskFragment.getTaskAdapter() != null){
                if (uploadTaskFragment.getTaskAdapter().getStatus() == TaskAdapter.EDIT){
                    switchEditMode(false);
                    if (uploadTaskFragment.getTaskAdapter().getSelectedCount() > 0){
                        mMenu.findItem(R.id.deleteItem).setVisible(true);
                    }else {
                        mMenu.findItem(R.id.deleteItem).setVisible(false);
                    }
                }else {
                    switchEditMode(true);
                }
            }
        } else if (v.getId() == R.id.otherOperationLinear) {
            TaskMoreOperationPopup popup = new TaskMoreOperationPopup(this);
            popup.show(otherOperationLinear);
        } else if (v.getId() == R.id.clear_jilu) {
            // This button always clears download records, even while the upload tab is visible.
            downloadTaskFragment.clearDownloadJilu();
        } else if (v.getId() == R.id.tv_edit_button) {
            // The button's current text decides what it does. When it reads the edit label it
            // toggles edit mode, and otherwise it clears records. The target fragment is whichever
            // one is visible, judged by whether the upload fragment is hidden.
            if (tv_edit_button.getText().equals("编辑")) {
                if (null != uploadTaskFragment && uploadTaskFragment.isHidden()) {
                    downloadTaskFragment.switchEditMode();
                } else {
                    uploadTaskFragment.switchEditMode();
                }
            } else {
                if (null != uploadTaskFragment && uploadTaskFragment.isHidden()) {
                    downloadTaskFragment.clearDownloadJilu();
                } else {
                    uploadTaskFragment.clearUploadJilu();
                }
            }
        }
    }

    //删除下载
    private void deleteDownLoad() {
        initDeleteDialog("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switchEditMode(true);
                downloadTaskFragment.deleteCheckedItems(false);
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        GlobalApplication.removeActivity(this);
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    @Subscribe
    public void onEventMainThread(DownloadItemCheckAllEvent downloadItemCheckAllEvent) {
        // A check-all event puts the toggle into the matching state. After DOWNLOAD_SELECT_ALL,
        // the next home tap unchecks everything.
        if (downloadItemCheckAllEvent.isCheckAll()) {
            toolbar.setNavigationIcon(R.drawable.selected);
            download_status = DOWNLOAD_SELECT_ALL;
        } else {
            toolbar.setNavigationIcon(R.drawable.unselected);
            download_status = DOWNLOAD_SELECT_NO;
        }
        // Delete is shown after either kind of check-all event.
        mMenu.findItem(R.id.deleteItem).setVisible(true);
    }

    @Subscribe
    public void onEventMainThread(DownloadItemNoCheckedEvent downloadItemNoCheckedEvent) {
        // Tracks whether any download item is still checked, so delete is only offered when it has
        // something to act on.
        if (downloadItemNoCheckedEvent.isNoChecked()) {
            mMenu.findItem(R.id.deleteItem).setVisible(false);
        } else {
            mMenu.findItem(R.id.deleteItem).setVisible(true);
        }
    }

    @Subscribe
    public void onEventMainThread(DownloadEditModeChangeEvent downloadEditModeChangeEvent) {
        // The event's normal flag goes straight to switchEditMode, so true restores normal mode
        // and false enters selection mode.
        switchEditMode(downloadEditModeChangeEvent.isNormal());
    }
    /**
     * true means normal mode: back arrow, status FINISH so home finishes the activity, and the
     * edit button visible. false means selection mode: unselected icon, status SELECT_NO so home
     * selects all, and the edit button hidden.
     */
    private void switchEditMode(boolean isDisplay) {
        if (isDisplay){
            toolbar.setNavigationIcon(R.mipmap.blue_back_new_media);
            download_status = DOWNLOAD_FINISH;
            tv_edit_button.setVisibility(View.VISIBLE);
        }else {
            toolbar.setNavigationIcon(R.drawable.unselected);
            download_status = DOWNLOAD_SELECT_NO;
            tv_edit_button.setVisibility(View.GONE);
        }
        // Every mode change hides delete. Callers that need it shown set it again afterwards, as
        // onClick does.
        mMenu.findItem(R.id.deleteItem).setVisible(false);
    }
    @Subscribe
    public void onEventMainThread(OnUploadTaskSelectedEventBus eventBus) {
        // An upload selection shows delete and records UPLOAD_SELECT_ALL, which onClick reads the
        // next time the upload tab is opened.
        mMenu.findItem(R.id.deleteItem).setVisible(true);
        toolbar.setNavigationIcon(R.drawable.unselected);
        upload_status = UPLOAD_SELECT_ALL;
    }


    /**
     * In edit mode, back leaves edit mode on both the toolbar and the visible fragment instead of
     * closing the activity. Only in normal mode does it fall through to the default behaviour.
     */
    @Override
    public void onBackPressed() {
        if (type == DOWNLOAD){
            if (downloadTaskFragment.isEditMode()){
                switchEditMode(true);
                downloadTaskFragment.switchEditMode();
            }else {
                super.onBackPressed();
            }
        }else if (type == UPLOAd){
            if (uploadTaskFragment.isEditMode()){
                switchEditMode(true);
                uploadTaskFragment.switchEditMode();
            }else {
                super.onBackPressed();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(AllTaskStartEventBus eventBus) {
        if (type == DOWNLOAD){
            EventBus.getDefault().post(new AllDownloadTaskStart());
        }else if (type == UPLOAd){
            EventBus.getDefault().post(new AllUploadTaskStart());
        }
    }

    @Subscribe
    public void onEventMainThread(AllTaskCancelEventBus eventBus) {
        if (type == DOWNLOAD){
            EventBus.getDefault().post(new AllDownloadTaskCancel());
        }else if (type == UPLOAd){
            EventBus.getDefault().post(new AllUploadTaskCancel());
        }
    }

    @Override
    public void showUploadLoading() {
        // These UploadTaskView callbacks pass straight through to the upload fragment, so it must
        // already exist, which initView ensures.
        uploadTaskFragment.showloading();
    }

    @Override
    public void updataUploadRecyclerView(List<TransferEntity> data) {
        uploadTaskFragment.updataRecyclerView(data);
    }

    @Override
    public void showUploadDataEmpty() {
        uploadTaskFragment.showDataEmpty();
    }
}
