/*
 * Lets the user change a device's Wi-Fi SSID and password through a WifiSSIDSettingPresenter that
 * reports back through the WifiSSIDSettingView callbacks. onCreate binds the views, attaches the
 * presenter and asks it to load the current settings. getLanInfoSuccess fills the SSID field and
 * shows the password length as a hint. Save sends both fields to the presenter. updateInfoing,
 * updataInfoSuccess and updataInfoError then drive a progress dialog and, on success, a countdown
 * dialog whose click callback shows a toast and closes the screen. onDestroy dismisses both
 * dialogs before releasing the presenter.
 */
package com.quarolor.quarolor.aboutme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aboutme.bean.GetLanWifiBean;
import com.quarolor.quarolor.aboutme.presenter.WifiSSIDSettingPresenter;
import com.quarolor.quarolor.aboutme.view.WifiSSIDSettingView;
import com.quarolor.quarolor.aiconnect.view.WaitRestartDialog;
import com.quarolor.quarolor.main.activity.BaseActivity;
import com.quarolor.quarolor.matchwifi.view.EditTextButtonView;
import com.quarolor.utils.application.GlobalApplication;

/**
 * 描述：WIFI SSID 设置
 */

public class UDiskWiFiSSIDSettingsActivity extends BaseActivity implements WifiSSIDSettingView{
    @BindView(R.id.etbv_edittext)
    EditTextButtonView etbv_edittext;
    @BindView(R.id.etbv_password)
    EditTextButtonView etbv_password;
    @BindView(R.id.ibRefresh)
    ImageView ibRefresh;
    @BindView(R.id.tv_errornote)
    TextView tv_errornote;
    @BindView(R.id.rl_errornote)
    RelativeLayout rl_errornote;
    @BindView(R.id.setting_title_save_button)
    Button setting_title_save_button;
    @BindView(R.id.setting_title_button)
    LinearLayout setting_title_button;

    /**
     * Set by updateInfoing and stays null until then, so every dismiss site checks for null first.
     */
    private ProgressDialog updateDialog;
    WifiSSIDSettingPresenter mPresenter;
    /**
     * Holds the countdown dialog so that onDestroy can dismiss it and the dialog's callback can
     * tell whether it still exists.
     */
    private WaitRestartDialog mWaitRestartDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ibig_lib_wifi_device_wifi_ssid);
        GlobalApplication.addActivity(this);
        // Binding must follow setContentView because ButterKnife looks the annotated views up in
        // the inflated layout.
        ButterKnife.bind(this);
        mPresenter = new WifiSSIDSettingPresenter(this);
        mPresenter.attachView(this);
        mPresenter.loadData();
        // Runs after bind because it touches the bound fields.
        initViewListener();
    }

    private void initViewListener() {
        ibRefresh.setVisibility(View.GONE);
        /*将刷新按钮隐藏，采用显示保存按钮*/
        etbv_edittext.setStyle(2);
        etbv_password.setStyle(1);
        setting_title_save_button.setVisibility(View.VISIBLE);
    }


    @OnClick({R.id.setting_title_save_button, R.id.setting_title_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_title_button:
                finish();
                break;
            case R.id.setting_title_save_button:
                // Both texts are handed over unchanged, and the outcome returns through
                // updateInfoing, updataInfoSuccess or updataInfoError.
                mPresenter.saveSettingInfo(etbv_edittext.getContentText(), etbv_password.getContentText());
                break;
        }
    }

    @Override
    public void getLanInfoFailed() {

    }

    @Override
    public void getLanInfoSuccess(GetLanWifiBean.DataBean dataBean) {
        // Appends one asterisk per password character, so the hint reveals only the length:
        // password_len 8 gives "********", and 0 leaves the hint empty.
        StringBuffer sb = new StringBuffer();   //获取密码长度
        for (int i = 0; i < dataBean.getPassword_len(); i++) {
            sb.append("*");
        }
        etbv_edittext.setContentText(dataBean.getSsid());       //获得SSID
        etbv_password.setEditTextHint(sb.toString());           //以*提示密码长度
        etbv_edittext.beFocus();            //SSID聚焦
        etbv_edittext.pullUpKeyboard();     //弹出输入键盘
    }

    @Override
    public void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showWarnText(String noteText) {
        tv_errornote.setText(noteText);
        rl_errornote.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissWarnText() {
        rl_errornote.setVisibility(View.GONE);
    }

    @Override
    public void updateInfoing() {
        updateDialog = ProgressDialog.show(this, null, "正在更新");
    }

    //更新成功的话，设备重启后，等待
    @Override
    public void updataInfoSuccess() {
        // The null check covers a result that arrives without updateInfoing having shown the
        // dialog.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        // The countdown lasts 20 seconds, and its listener is what finishes the screen.
        showWaitRestartDialog(20);


    }

    protected void showWaitRestartDialog(int waitingSeconde) {
        mWaitRestartDialog = new WaitRestartDialog(this, null, waitingSeconde, R.style.dm_lib_wifi_Dialog);
        showWaitingRestartDialog(this, null, waitingSeconde, R.style.dm_lib_wifi_Dialog,
                "正在设置密码，请稍候");
    }

    protected void showWaitingRestartDialog(Context context, DialogInterface.OnClickListener onClickListener, int waitingSecond, int theme, String msg) {

        try {
            // This listener is the only path shown that reports success and closes the screen
            // after a save.
            mWaitRestartDialog = new WaitRestartDialog(context, new WaitRestartDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The guard skips the toast and finish when the dialog was never kept or the
                    // activity is already finishing.
                    if (mWaitRestartDialog == null || isFinishing()) {
                        return;
                    }
                    Toast.makeText(
                            UDiskWiFiSSIDSettingsActivity.this,
                            "更新成功",
                            Toast.LENGTH_SHORT).show();
                    UDiskWiFiSSIDSettingsActivity.this.finish();
                }

                @Override
                public void onClickPre() {
                }
            }, waitingSecond, theme);


            mWaitRestartDialog.show();
            mWaitRestartDialog.setContentView();
            mWaitRestartDialog.setText(msg);
        } catch (Exception e) {
            Log.i("exception", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void updataInfoError(int errorCode) {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        // Every errorCode produces the same generic failure toast.
        Toast.makeText(UDiskWiFiSSIDSettingsActivity.this, "更新失败", Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void onDestroy() {
        GlobalApplication.removeActivity(this);
        // Dialogs are dismissed here because a dialog still showing after its activity is
        // destroyed leaks its window.
        if (mWaitRestartDialog != null)
            mWaitRestartDialog.dismiss();
        if (updateDialog != null && updateDialog.isShowing())
            updateDialog.dismiss();
        // The presenter is released last, after the dialogs it could have triggered are gone.
        mPresenter.releaseResource();
        super.onDestroy();
    }
}
