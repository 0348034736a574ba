/*
 * Settings screen that shows the cache size, clears the cache, opens the feedback and about
 * screens, dials a support number and logs the user out. On creation it reads the cache size on a
 * background executor and writes it into cacheSize and the size label. Clearing is offered only
 * when that value is above zero. Logout asks for confirmation; LogOutPresenter then calls loging
 * and afterwards success or error. Both outcomes end the local session, close the tracked
 * activities, disconnect the device and open the login screen.
 */
package com.quarolor.quarolor.aboutme.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.quarolor.discoverydevice.IBigSdk;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aboutme.callback.ILogOutView;
import com.quarolor.quarolor.aboutme.presenter.LogOutPresenter;
import com.quarolor.quarolor.login.activity.LoginActivity;
import com.quarolor.quarolor.main.eventbus.AddMainActivityEventBus;
import com.quarolor.quarolor.main.service.CheckTokenService;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.basedialog.UDiskTextViewDialog;
import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.FileOperationHelper;
import com.quarolor.utils.utils.LoginManger;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener , ILogOutView {

    private LinearLayout back;//返回布局
    private RelativeLayout clearCacheRelative;//清除缓存
    private RelativeLayout suggestionRelative;//意见建议
    private RelativeLayout aboutUsRelative;//关于我们
    private RelativeLayout connectUsRelative;//联系我们
    private TextView  exit_login_txt;  //退出登录
    private UDiskTextViewDialog clearCacheDialog;
    private UDiskTextViewDialog loginOutDialog;
    /**
     * Set to true when a clear starts, and nothing in this class sets it back. Later confirms in
     * the same screen instance therefore start no further clear.
     */
    private boolean mClearCacheRunning = false;
    private ProgressDialog progressDialog;//登出的loadingDialog
    /**
     * Starts at 0 and is filled in by getCacheSize. A tap on clear cache before that read finishes
     * therefore shows the no-cache toast.
     */
    private long cacheSize = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_setting);
        initView();
        getCacheSize();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        clearCacheRelative = (RelativeLayout) findViewById(R.id.clearCacheRelative);
        suggestionRelative = (RelativeLayout) findViewById(R.id.suggestionRelative);
        aboutUsRelative = (RelativeLayout) findViewById(R.id.aboutUsRelative);
        connectUsRelative = (RelativeLayout) findViewById(R.id.connectUsRelative);
        exit_login_txt = (TextView)findViewById(R.id.exit_login_txt);
        exit_login_txt.setOnClickListener(this);



        back.setOnClickListener(this);
        clearCacheRelative.setOnClickListener(this);
        suggestionRelative.setOnClickListener(this);
        aboutUsRelative.setOnClickListener(this);
        connectUsRelative.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.clearCacheRelative:
                // The flag is set before clearCache runs, whether or not a dialog follows.
                LoginManger.setIsShowUdiskNetWorkTip(true);
                clearCache();
                break;
            case R.id.suggestionRelative:
                startActivity(new Intent(SettingActivity.this,Suggestactivity.class));
                break;
            case R.id.aboutUsRelative:
                startActivity(new Intent(SettingActivity.this,AboutUsActivity.class));
                break;
            case R.id.connectUsRelative:
                try{
                    // ACTION_DIAL opens the dialer with the number filled in. Any exception from
                    // startActivity ends in the toast instead of a crash.
                    Intent intent =new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "400-0000-000"));
                    startActivity(intent);
                }catch (Exception e){
                    Toast.makeText(SettingActivity.this,"请开启打电话权限",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.exit_login_txt:   //退出登陆按钮
                loginOutMethod();
                break;
        }
    }

    private void loginOutMethod(){
        // A new dialog is built on each tap. setClickButtonDismiss lets either button close it,
        // and the empty left listener makes cancel only close it.
        loginOutDialog = new UDiskTextViewDialog(this, 2);
        loginOutDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
        loginOutDialog.setClickButtonDismiss(true);
        loginOutDialog.setContent("确认退出当前账号?");
        loginOutDialog.setCancelable(false);
        loginOutDialog.setTitleContent("退出登录");
        loginOutDialog.setLeftBtn(getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        loginOutDialog.setRightBtn(getString(R.string.DM_Control_Definite), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A new presenter is built for each confirm, with this activity as its view so it
                // can call loging and the logout callbacks.
                LogOutPresenter logOutPresenter = new LogOutPresenter(SettingActivity.this);
                logOutPresenter.logOut(LoginManger.getUserToken());
            }
        });
        loginOutDialog.show();
    }

    private void clearCache() {
        if(cacheSize>0){
            clearCacheDialog = new UDiskTextViewDialog(this, 2);
            clearCacheDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
            clearCacheDialog.setClickButtonDismiss(true);
            clearCacheDialog.setContent("确认要清理所有缓存文件吗?");
            clearCacheDialog.setCancelable(false);
            clearCacheDialog.setTitleContent("提示");
            clearCacheDialog.setLeftBtn(getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            clearCacheDialog.setRightBtn(getString(R.string.DM_Control_Definite), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (!mClearCacheRunning) {
                        mClearCacheRunning = true;
                        // Clearing runs on a plain thread away from the UI. The label and toast
                        // are then updated back on the UI thread. cacheSize is reset to 0, so a
                        // later tap shows the no-cache toast.
                        new Thread() {
                            @Override
                            public void run() {
                                FileOperationHelper.getInstance().clearCache();
                                cacheSize = 0;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((TextView) findViewById(R.id.cacheSizeTxt)).setText(FileInfoUtils.convertFileSize(cacheSize, 2));
                                        Toast.makeText(SettingActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }.start();
                    }
                }
            });
            clearCacheDialog.show();
        }else{
            Toast.makeText(this,"无缓存文件",Toast.LENGTH_SHORT).show();
        }
    }

    private void getCacheSize() {
        // A three-step bolts chain: an empty first task on the UI thread, then the size read on
        // BACKGROUND_EXECUTOR, then the label set on UI_THREAD_EXECUTOR from the previous step's
        // result. Each continueWith runs only after the step before it completes.
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                long totalCacheSize = FileOperationHelper.getInstance().getCacheSize();
                // Written on the background thread and read later by clearCache on the UI thread.
                SettingActivity.this.cacheSize = totalCacheSize;
                return totalCacheSize;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                ((TextView) findViewById(R.id.cacheSizeTxt)).setText(FileInfoUtils.convertFileSize((long) task.getResult(), 2));
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Error and success are handled the same way, so the local session ends even when the server
     * logout fails.
     */
    @Override
    public void loginOutError() {
        onLoginOutMethod();
    }

    @Override
    public void loginOutSuccess() {
        onLoginOutMethod();
    }

    private void onLoginOutMethod(){
        // The order is: post the event, dismiss the dialog, mark the token invalid and blank the
        // stored ID and token, then finish the tracked activities and empty the list. Only after
        // disconnecting the device is the login screen started and this one finished.
        EventBus.getDefault().post(new AddMainActivityEventBus());
        if(null!=progressDialog && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        CheckTokenService.tokenValid = false;
        LoginManger.saveUserID("");
        LoginManger.saveUserToken("");
        GlobalApplication.finishActivity();
        GlobalApplication.activitys.clear();
        disConnectDevice();
        startActivity(LoginActivity.newIntent(SettingActivity.this, 2));
        finish();
    }

    private void disConnectDevice(){
        IBigSdk.getInstance(SettingActivity.this, null).disConnectDevice();
    }

    @Override
    public void loging() {
        // Stored in progressDialog so onLoginOutMethod can dismiss it.
        progressDialog = ProgressDialog.show(this,null, "正在退出登陆...");
    }

    @Override
    protected void onDestroy() {
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }
}
