/*
 * Screen with two password fields and a confirm button that creates, changes or resets a password,
 * with the TYPE extra from newIntent choosing which. On confirm, comparePwd checks that both
 * entries match and meet the strength pattern, and only then is the matching presenter called.
 * Presenters report back through the CreatePwdView callbacks, which show and close progress
 * dialogs and move on to LoginActivity. A successful change also wipes the saved session before
 * reopening login.
 */
package com.quarolor.quarolor.login.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.login.listener.CreatePwdView;
import com.quarolor.quarolor.login.listener.GetDeviceInfoView;
import com.quarolor.quarolor.login.presenter.ChangedPwdPresenter;
import com.quarolor.quarolor.login.presenter.CreatePwdPresenter;
import com.quarolor.quarolor.login.presenter.ForegtPwdPresenter;
import com.quarolor.quarolor.login.presenter.LoginPresenter;
import com.quarolor.quarolor.main.activity.BaseActivity;
import com.quarolor.quarolor.main.eventbus.AddMainActivityEventBus;
import com.quarolor.quarolor.main.service.CheckTokenService;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.DeviceInfos;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置、修改、找回密码页面
 */
public class CreatePwdActivity extends BaseActivity implements CreatePwdView, View.OnClickListener, GetDeviceInfoView {

    private LinearLayout back;
    private EditText pwdEdit;
    private EditText checkpwdEdit;
    private Button mSureBtn;
    /**
     * Shared by the create and login flows: onCreating and onLogining both assign it, and
     * dismiss() closes whichever one was assigned last.
     */
    private ProgressDialog dialog;
    private ProgressDialog forgetPwdProgress;
    private ProgressDialog changePwdDialog;
    /**
     * Both presenters get this activity as their view, so their callbacks land in the methods
     * below.
     */
    private CreatePwdPresenter presenter = new CreatePwdPresenter(this);
    private LoginPresenter loginPresenter = new LoginPresenter(this);
    /**
     * These type codes belong to this screen and differ from LoginActivity's codes, so each
     * success path passes LoginActivity's own constant.
     */
    public static final int CREATE_PWD = 0x01;
    public static final int CHANGE_PWD = 0x02;
    public static final int FORGET_PWD = 0x03;
    private static final String PHONE = "phone";
    private static final String TIP = "设置密码.....";
    private static final String TYPE = "TYPE";
    private int type;
    private ChangedPwdPresenter changedPwdPresenter;
    private ForegtPwdPresenter foregtPwdPresenter;
    private static final String TAG=CreatePwdActivity.class.getSimpleName();
    /**
     * Builds the launch intent; the phone is read back in the create and forget flows, and type
     * picks which branch onClick takes.
     */
    public static Intent newIntent(Context context, String phone, int type) {
        Intent intent = new Intent(context, CreatePwdActivity.class);
        intent.putExtra(PHONE, phone);
        intent.putExtra(TYPE, type);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_create_pwd);
        // Defaults to 0 when the extra is absent, which matches no branch, so the confirm button
        // then does nothing.
        type=getIntent().getIntExtra(TYPE,0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        initView();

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

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        pwdEdit = (EditText) findViewById(R.id.pwdEdit);
        checkpwdEdit = (EditText) findViewById(R.id.checkpwdEdit);
        mSureBtn = (Button) findViewById(R.id.sure_btn);
        mSureBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sure_btn:
                // Each branch validates through comparePwd first, which shows its own toast on
                // failure, so nothing is sent for a rejected entry.
                if (type==CREATE_PWD) {
                    if (comparePwd(pwdEdit.getText().toString().trim(), checkpwdEdit.getText().toString().trim()))
                        presenter.onCreatePwd(getIntent().getStringExtra(PHONE), pwdEdit.getText().toString().trim());
                }else if (type==CHANGE_PWD){
                    if (comparePwd(pwdEdit.getText().toString().trim(), checkpwdEdit.getText().toString().trim())){
                        // A new presenter is built on every valid tap, replacing the one held in
                        // the field.
                        changedPwdPresenter = new ChangedPwdPresenter(this);
                        changedPwdPresenter.onChangedPwd(pwdEdit.getText().toString().trim());
                    }

                }else if(type==FORGET_PWD){
                    if (comparePwd(pwdEdit.getText().toString().trim(), checkpwdEdit.getText().toString().trim())){
                        foregtPwdPresenter = new ForegtPwdPresenter(this);
                        // Passes the new password first and the phone from the launch intent
                        // second.
                        foregtPwdPresenter.onForget(pwdEdit.getText().toString().trim(),getIntent().getStringExtra(PHONE));
                    }

                }

                break;
        }

    }

    @Override
    public void onCreating() {
        dialog = new ProgressDialog(this);
        dialog.setTitle(TIP);
        dialog.show();
    }

    @Override
    public void onCreateError(String desc) {
        ToastUtils.toast(this, desc);
        dismiss();
    }

    @Override
    public void onCreateSuccess() {
        Toast.makeText(this, "创建密码成功", Toast.LENGTH_LONG).show();
        dismiss();
        // Success hands over to the login screen marked as coming from password creation; this
        // screen is not finished here.
        startActivity(LoginActivity.newIntent(this, LoginActivity.CREATE_PWD));
    }

    @Override
    public void onLogining() {
        dialog = new ProgressDialog(this);
        dialog.setTitle("正在登陆...");
        // The dialog was created just above and not yet shown, so this check always passes.
        if (!dialog.isShowing())
            dialog.show();
    }

    @Override
    public void onLoginError(String desc) {
        ToastUtils.toast(this, desc);
        dismiss();
    }

    @Override
    public void onLoginSuccess() {
        dismiss();
        finish();


    }

    /**
     * Closes only the shared dialog, so onCreating or onLogining must have assigned it first.
     */
    private void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onChanging() {
        changePwdDialog=new ProgressDialog(this);
        changePwdDialog.setTitle("正在修改密码...");
        changePwdDialog.show();
    }

    @Override
    public void onChangedError(String desc) {
        Toast.makeText(this,desc,Toast.LENGTH_LONG).show();
        if (changePwdDialog.isShowing())
            changePwdDialog.dismiss();
    }

    @Override
    public void onCHangedSuccess() {
        Toast.makeText(this,"修改密码成功",Toast.LENGTH_LONG).show();
        if (changePwdDialog.isShowing())
            changePwdDialog.dismiss();
        // Ends the current session before leaving: the token is marked invalid, an event is
        // posted, and the stored user ID and token are reset to empty strings.
        CheckTokenService.tokenValid = false;
        EventBus.getDefault().post(new AddMainActivityEventBus());
        LoginManger.saveUserID("");
        LoginManger.saveUserToken("");
        // finishActivity runs before clear, so the global list is emptied only after it has been
        // used.
        GlobalApplication.finishActivity();
        GlobalApplication.activitys.clear();
        // CHANGE_PWD makes LoginActivity hide its back button and consume the back key, so the
        // user must sign in again.
        startActivity(LoginActivity.newIntent(this, LoginActivity.CHANGE_PWD));
        finish();
    }

    @Override
    public void onForget() {
        forgetPwdProgress=new ProgressDialog(this);
        forgetPwdProgress.setTitle("正在验证密码....");
        forgetPwdProgress.show();
    }

    @Override
    public void onForgetError(String desc) {
        Toast.makeText(this,desc,Toast.LENGTH_LONG).show();
        if (forgetPwdProgress.isShowing())
            forgetPwdProgress.dismiss();
    }

    @Override
    public void onForgetSuccess() {
        Toast.makeText(this,"设置密码成功",Toast.LENGTH_LONG).show();
        if (forgetPwdProgress.isShowing())
            forgetPwdProgress.dismiss();
        // Unlike the change flow, this screen is not finished after a reset.
        startActivity(LoginActivity.newIntent(this, LoginActivity.FORGET_PWD));
    }

    @Override
    public void onGetting() {

    }

    @Override
    public void onSuccess(DeviceInfos infos) {

    }

    @Override
    public void onError(String des) {

    }

    /**
     * Returns true only when both entries are equal and pwd fits the pattern; each failure shows a
     * toast naming the rule that failed.
     */
    private boolean comparePwd(String pwd,String confirgPwd){
        // compareTo returns 0 only for identical strings, so this is an exact, case-sensitive
        // match of the trimmed entries.
        if (pwd.compareTo(confirgPwd)==0){
            // Length must be 6 to 20, with a digit plus a non-digit or a letter plus a non-letter:
            // abc123 and abc!!! pass, 123456 and abcdef fail, and abc12 fails on length.
            Pattern p = Pattern.compile("((?=.*\\d)(?=.*\\D)|(?=.*[a-zA-Z])(?=.*[^a-zA-Z]))^.{6,20}$");
            Matcher m = p.matcher(pwd);
            if(!m.matches()) {
                Toast.makeText(this,"数字、字母、符号至少包含两种,密码长度为6~20位",Toast.LENGTH_LONG).show();
                return false;
            }else {
                return true;
            }
        }else {
            Toast.makeText(this,"两次输入的密码不一致",Toast.LENGTH_LONG).show();
            return false;
        }
    }
}
