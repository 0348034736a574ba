/*
 * Lets the user clear the Wi-Fi password of the currently connected device after a confirmation
 * dialog. Tapping the reset row opens the dialog. Confirming passes the serial and router MAC from
 * LoginManger's connected-device info to the presenter. The presenter reports back through the
 * view callbacks: onReseting shows a progress dialog, and onResetSuccess or onResetError close it
 * and toast the outcome. The activity is added to GlobalApplication in onCreate and removed in
 * onDestroy.
 */
package com.quarolor.quarolor.aboutme.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aboutme.presenter.IResetWiFiPwdPresenter;
import com.quarolor.quarolor.aboutme.presenter.ResetWiFiPwdPresenter;
import com.quarolor.quarolor.aboutme.view.IResetWiFIPwdView;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LoginManger;

public class ResetWifiPwdActivity extends AppCompatActivity implements View.OnClickListener , IResetWiFIPwdView {

    private LinearLayout back;//返回
    private TextView resetWifiPwdLinear;//恢复出厂WiFi密码
    private ProgressDialog resetDialog;
    /**
     * Created on the first confirmed reset and reused for any later reset while this screen is
     * open.
     */
    private IResetWiFiPwdPresenter resetWiFiPwdPresenter;//恢复WiFi密码管理者

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_reset_wifi);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        resetWifiPwdLinear = (TextView) findViewById(R.id.resetWifiPwdLinear);
        resetWifiPwdLinear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.resetWifiPwdLinear:
                resetWiFiPwd();
                break;
        }
    }

    private void resetWiFiPwd() {
        // The cancel button has a null listener, so it only closes the dialog; only the positive
        // button sends a request.
        new AlertDialog.Builder(this)
            .setTitle("清除Wi-Fi密码")
            .setMessage("Wi-Fi名称不变,密码将清空")
            .setNegativeButton(getResources().getString(R.string.cancel), null)
            .setPositiveButton("清除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(resetWiFiPwdPresenter == null){
                        resetWiFiPwdPresenter = new ResetWiFiPwdPresenter(ResetWifiPwdActivity.this);
                    }
                    resetWiFiPwdPresenter.resetWiFiPwd(LoginManger.getConnectDeviceInfo().getSerial() ,
                        LoginManger.getConnectDeviceInfo().getRouterMac());
                }
            })
            .create()
            .show();
    }


    @Override
    public void onReseting() {
        // ProgressDialog.show already displays the dialog. The reference is kept so the result
        // callbacks and onDestroy can dismiss it.
        resetDialog=ProgressDialog.show(this, null, getResources().getString(R.string.operationing));
        resetDialog.show();
    }

    @Override
    public void onResetSuccess(String code) {
        if(resetDialog.isShowing()) {
            resetDialog.dismiss();
        }

        // Any code other than "0" or "10020" only closes the progress dialog and shows no toast.
        if(code.equalsIgnoreCase("0")) {//成功
            Toast.makeText(this,getResources().getString(R.string.reset_wifi_pwd_sussess),Toast.LENGTH_SHORT).show();
        }else if(code.equalsIgnoreCase("10020")){//恢复成功，但设备断网
            Toast.makeText(this,getResources().getString(R.string.success_but_un_line),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResetError(String desc) {
        if(resetDialog.isShowing()) {
            resetDialog.dismiss();
        }
        //恢复出厂WiFi密码失败
        Toast.makeText(this,desc,Toast.LENGTH_SHORT).show();
    }
    @Override
    protected void onDestroy() {
        // The null check covers leaving the screen before any reset started, when resetDialog was
        // never created.
        if(resetDialog != null && resetDialog.isShowing()) {
            resetDialog.dismiss();
        }
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }

}
