/*
 * Sign-in screen: a phone number checked by isMobilePhone and a password go to LoginPresenter. On
 * success the device list is fetched through GetDeviceInfoPresenter, cached globally, written to
 * the local device database, and MainActivity is opened. The static mFromType, set by newIntent,
 * records which flow opened the screen; for CHANGE_PWD the back button is hidden and the back key
 * swallowed. Separate progress dialogs cover the login step and the device fetch.
 */
package com.quarolor.quarolor.login.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.binddevice.asynctask.OperationDeviceDbTask;
import com.quarolor.quarolor.login.listener.CreatePwdView;
import com.quarolor.quarolor.login.listener.GetDeviceInfoView;
import com.quarolor.quarolor.login.presenter.GetDeviceInfoPresenter;
import com.quarolor.quarolor.login.presenter.LoginPresenter;
import com.quarolor.quarolor.main.activity.BaseActivity;
import com.quarolor.quarolor.main.activity.MainActivity;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.utils.bean.DeviceInfos;
import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.utils.SharedPreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, CreatePwdView, GetDeviceInfoView {

    private LinearLayout back;
    private LinearLayout clearPhoneImg;
    private TextInputEditText mUserEdit;
    private TextInputEditText mPwdEdit;
    private TextView mLoginBtn;
    private TextView mRegisterTxt;
    private TextView mForgetPwdTxt;
    /**
     * Covers the login step only; the device fetch uses getDeviceProgress, so each step closes its
     * own dialog.
     */
    private ProgressDialog dialog;
    /**
     * Both presenters report into this activity: login through the CreatePwdView callbacks, device
     * info through GetDeviceInfoView.
     */
    private LoginPresenter presenter = new LoginPresenter(this);
    private GetDeviceInfoPresenter getDeviceInfoPresenter = new GetDeviceInfoPresenter(this);
    public static final int LOGIN = 0x01;
    public static final int LOGIN_OUT = 0x02;
    public static final int FORGET_PWD = 0x03;
    public static final int CHANGE_PWD = 0x04;
    public static final int CREATE_PWD = 0x05;
    /**
     * Static, so it keeps the last value passed to newIntent across instances; it stays LOGIN
     * until newIntent is first called.
     */
    private static int mFromType = LOGIN;
    private static final String TIP = "正在登录...";
    private static final String GET_DEVICE_TIP = "正在获取设备信息...";
    private static final int TIME = 30000;

    private ProgressDialog getDeviceProgress;
    private DeviceInfos infos;

    /**
     * Stores the caller's flow in the static field rather than as an intent extra, so it must be
     * called before each launch for initView and onKeyDown to see the right value.
     */
    public static Intent newIntent(Context context, int fromType) {
        mFromType = fromType;
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Runs before addActivity, so this screen joins the global list only after finishActivity
        // has run.
        GlobalApplication.finishActivity();
        GlobalApplication.addActivity(this);
        initView();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onDestroy() {
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }


    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        mUserEdit = (TextInputEditText) findViewById(R.id.userEdit);
        // Prefills the phone number stored by LoginManger.
        mUserEdit.setText(LoginManger.getUserPhone());
        mPwdEdit = (TextInputEditText) findViewById(R.id.pwdEdit);
        mLoginBtn = (TextView) findViewById(R.id.login_btn);
        mRegisterTxt = (TextView) findViewById(R.id.register_txt);
        mForgetPwdTxt = (TextView) findViewById(R.id.forget_pwd_txt);
        clearPhoneImg = (LinearLayout) findViewById(R.id.clearPhoneImg);
        clearPhoneImg.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mRegisterTxt.setOnClickListener(this);
        mForgetPwdTxt.setOnClickListener(this);
        // After a password change there is no way back to the previous screen; onKeyDown enforces
        // the same rule for the back key.
        if (mFromType == CHANGE_PWD)
            back.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.clearPhoneImg:
                mUserEdit.setText("");
                break;
            case R.id.login_btn:
                // Only numbers passing isMobilePhone reach the presenter; the password is trimmed
                // and otherwise sent as typed.
                if (isMobilePhone(mUserEdit.getText().toString().trim()))
                    presenter.onLogin(mUserEdit.getText().toString().trim(), mPwdEdit.getText().toString().trim());
                else
                    Toast.makeText(this, getResources().getString(R.string.input_right_phone_number), Toast.LENGTH_LONG).show();
                break;
            case R.id.register_txt:
                // Register and forget-password both open RegisterActivity, told apart only by the
                // type constant, with an empty string as the third argument.
                startActivity(RegisterActivity.newIntent(this, RegisterActivity.REGISTER_ACCOUNT, ""));
                break;
            case R.id.forget_pwd_txt:
                startActivity(RegisterActivity.newIntent(this, RegisterActivity.FORGET_PWD, ""));
                break;
        }
    }

    @Override
    public void onCreating() {

    }

    @Override
    public void onCreateError(String desc) {

    }

    @Override
    public void onCreateSuccess() {

    }

    @Override
    public void onLogining() {
        dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.loading));
        dialog.show();
    }

    @Override
    public void onLoginError(String desc) {

        dismiss();
        Toast.makeText(this, desc, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLoginSuccess() {

        // A fresh login turns off the saved gesture-password state before device info is
        // requested.
        SharedPreferenceUtils.getSharedPreferences().saveGesturePwdState(false);
        dismiss();
        // Login alone does not leave this screen; leaving waits for onSuccess of the device-info
        // request.
        getDeviceInfoPresenter.getDeviceInfo();
    }

    private void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onChanging() {

    }

    @Override
    public void onChangedError(String desc) {

    }

    @Override
    public void onCHangedSuccess() {

    }

    @Override
    public void onForget() {

    }

    @Override
    public void onForgetError(String desc) {

    }

    @Override
    public void onForgetSuccess() {

    }


    /**
     * Shown when the device fetch starts; onSuccess and onError both close it.
     */
    @Override
    public void onGetting() {
        getDeviceProgress=new ProgressDialog(this);
        getDeviceProgress.setMessage(GET_DEVICE_TIP);
        getDeviceProgress.show();
    }

    /**
     * The global cache is set before MainActivity starts and the database write is queued after
     * it; the null check covers onGetting not having run.
     */
    @Override
    public void onSuccess(DeviceInfos infos) {
        this.infos=infos;
        GlobalApplication.deviceInfos=infos;
        startActivity(MainActivity.newIntent(this, ConnectType.Init));
        updateDB(infos);
        if (getDeviceProgress != null && getDeviceProgress.isShowing())
            getDeviceProgress.dismiss();
        finish();
    }



    /**
     * Copies each server entry into a new IBigDeviceDetail stamped with the signed-in user's ID
     * and phone, then inserts the whole list in one background task. A null or empty list writes
     * nothing; with two devices returned, two records go into a single INSERT_DB task.
     */
    private void updateDB(DeviceInfos infos) {
        IBigDeviceDetail bindDeviceBean=null;
        List<IBigDeviceDetail>list=new ArrayList<>();
        if (infos != null && infos.getData() != null && infos.getData().size() > 0) {
            for (IBigDeviceDetail detail : infos.getData()) {
                bindDeviceBean=new IBigDeviceDetail();
                bindDeviceBean.setId(detail.getId());
                bindDeviceBean.setSerial(detail.getSerial());
                bindDeviceBean.setUserId(LoginManger.getUserID());
                bindDeviceBean.setUserPhone(LoginManger.getUserPhone());
                bindDeviceBean.setType(detail.getType());
                bindDeviceBean.setCapacity(detail.getCapacity());
                bindDeviceBean.setFreeSpace(detail.getFreeSpace());
                bindDeviceBean.setName(detail.getName());
                bindDeviceBean.setActivateTime(detail.getActivateTime());
                bindDeviceBean.setBindTime(detail.getBindTime());
                bindDeviceBean.setRemoteIp(detail.getRemoteIp());
                bindDeviceBean.setRemotePort(detail.getRemotePort());
                bindDeviceBean.setLocalUser(detail.getLocalUser());
                bindDeviceBean.setLocalPassword(detail.getLocalPassword());
                bindDeviceBean.setLastPulse(detail.getLastPulse());
                bindDeviceBean.setDeviceUpnp(detail.getDeviceUpnp());
                bindDeviceBean.setDeviceSsid(detail.getDeviceSsid());
                bindDeviceBean.setDeviceIp(detail.getDeviceIp());
                bindDeviceBean.setRouterMac(detail.getRouterMac());
                bindDeviceBean.setRouterSsid(detail.getRouterSsid());
                bindDeviceBean.setRouterIp(detail.getRouterIp());
                bindDeviceBean.setOrayurl(detail.getOrayurl());
                bindDeviceBean.setOraysn(detail.getOraysn());
                list.add(bindDeviceBean);
            }
            OperationDeviceDbTask task=new OperationDeviceDbTask(this,LoginManger.getUserID(),OperationDeviceDbTask.INSERT_DB,null,list,true);
            // Each call creates a new cached thread pool to run the task.
            task.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    /**
     * On failure the screen stays open; only the message is shown and the fetch dialog closed.
     */
    @Override
    public void onError(String des) {
        Toast.makeText(this,des,Toast.LENGTH_LONG).show();
        if (getDeviceProgress.isShowing())
            getDeviceProgress.dismiss();
    }


    /**
     * Accepts exactly 11 digits: 1, a second digit from 3 to 8, then nine more. 13812345678
     * matches, while 12812345678 and the 10-digit 1381234567 do not.
     */
    public boolean isMobilePhone(String number) {
        Pattern pattern = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(number);
        return matcher.matches();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For other flows the back key finishes the screen and then still falls through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For CHANGE_PWD the back key is consumed, so the screen stays until the user signs in
            // again.
            if (mFromType != CHANGE_PWD) {
                finish();
            } else {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
