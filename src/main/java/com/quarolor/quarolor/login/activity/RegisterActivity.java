/*
 * Drives one phone-verification screen that is reused for registration, password recovery,
 * password change and phone rebinding, with the mode chosen by the TYPE extra. The mode picks the
 * labels in initView and is sent with every SMS, voice and verify request to the presenters. It
 * also decides the next screen in onVerifySuccess. The presenters answer through the RegisterView
 * callbacks, which show and dismiss progress dialogs, toast results and reset the countdown
 * button. The voice link is disabled while an SMS or voice request is pending, and
 * getGenerateFinish or the voice callbacks enable it again.
 */
package com.quarolor.quarolor.login.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.login.listener.RegisterView;
import com.quarolor.quarolor.login.presenter.GetVerifyCodePersenter;
import com.quarolor.quarolor.login.presenter.IVerifyCodePresenter;
import com.quarolor.quarolor.login.presenter.VerifyCodePresenter;
import com.quarolor.quarolor.login.presenter.VoiceCheckPresenter;
import com.quarolor.quarolor.main.activity.BaseActivity;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.utils.ToastUtils;
import com.quarolor.utils.view.CountDownBtn;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements CountDownBtn.GetGenerateCodeListener, View.OnClickListener, RegisterView {
    /**
     * Intent extra key for the screen mode. It is read with a default of 0 and is expected to hold
     * one of the five mode constants below.
     */
    public static final String TYPE = "TYPE";
    private static final String ID = "ID";
    /**
     * Screen modes, each selecting labels in initView and a next step in onVerifySuccess. A
     * successful CHANGED_BIND_OLD_PHONE verification opens this screen again as
     * CHANGED_BIND_NEW_PHONE.
     */
    public static final int REGISTER_ACCOUNT = 1;
    public static final int FORGET_PWD = 2;
    public static final int CHANGED_BIND_OLD_PHONE = 3;
    public static final int CHANGED_BIND_NEW_PHONE = 4;
    public static final int MOTIFY_PWD = 5;
    /**
     * A value of 0 matches no branch, so the layout keeps its defaults and onVerifySuccess starts
     * nothing.
     */
    private int type = 0;
    /**
     * Passed to verifyCode. In CHANGED_BIND_NEW_PHONE mode it holds the id returned by the
     * old-phone verification.
     */
    private String id = "";
    private EditText phoneEdit;
    private CountDownBtn countDownBtn;
    private TextView registerBtn;
    private TextView loginTxt;
    private TextView topTipTxt;
    private TextView voiceTxt;
    private TextInputLayout phoneTextLayout;
    private EditText pwdEdit;
    private GetVerifyCodePersenter getVerifyCodePersenter;
    private IVerifyCodePresenter verifyCodePresenter;
    private VoiceCheckPresenter voiceCheckPresenter;
    private LinearLayout back;
    private View view;
    private TextView titleTxt;
    /**
     * dialog covers code verification and progressDialog covers voice-code requests. Each is
     * created anew on every request and dismissed by the matching callbacks.
     */
    private ProgressDialog dialog;
    private ProgressDialog progressDialog;


    /**
     * Only way to set the private ID extra. onVerifySuccess uses it to chain the rebind steps, as
     * in newIntent(this, CHANGED_BIND_NEW_PHONE, id).
     */
    public static Intent newIntent(Context context, int type, String id) {
        return new Intent(context, RegisterActivity.class).putExtra(TYPE, type).putExtra(ID, id);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_register);
        // type must be read before initView, which branches on it.
        type = getIntent().getIntExtra(TYPE, 0);
        // getStringExtra returns null when no ID extra was put, overwriting the field's
        // initializer.
        id = getIntent().getStringExtra(ID);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        initView();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the Umeng analytics agent records this screen's session.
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
        phoneTextLayout = (TextInputLayout) findViewById(R.id.phoneTextLayout);
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        view = findViewById(R.id.view);
        topTipTxt = (TextView) findViewById(R.id.topTipTxt);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        pwdEdit = (EditText) findViewById(R.id.pwdEdit);
        countDownBtn = (CountDownBtn) findViewById(R.id.countDownBtn);
        registerBtn = (TextView) findViewById(R.id.register_btn);
        loginTxt = (TextView) findViewById(R.id.loginTxt);
        voiceTxt = (TextView) findViewById(R.id.voiceTxt);
        voiceTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        voiceTxt.setClickable(true);

        registerBtn.setOnClickListener(this);
        loginTxt.setOnClickListener(this);

        voiceTxt.setOnClickListener(this);
        // The countdown button calls back into getGenerateCode and getGenerateFinish, so this
        // listener must be set before the button can be used.
        countDownBtn.setActivity(this);
        countDownBtn.setMessage(60, R.string.btn_generatecode, R.color.white, R.color.white);
        countDownBtn.setGenerateCodeListener(this);

        // Per-mode text and visibility. CHANGED_BIND_OLD_PHONE and MOTIFY_PWD prefill the stored
        // user phone and disable the field, so only that number can be verified.
        if (type == REGISTER_ACCOUNT) {
            registerBtn.setText(getResources().getString(R.string.register));
            topTipTxt.setText(getResources().getString(R.string.register));
            titleTxt.setVisibility(View.GONE);
            topTipTxt.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
            topTipTxt.setText(getResources().getString(R.string.Register));
            phoneTextLayout.setHint(getResources().getString(R.string.please_enter_your_mobile_number));
        } else if (type == FORGET_PWD) {
            registerBtn.setText(getResources().getString(R.string.sure));
            topTipTxt.setText(getResources().getString(R.string.retrieve_your_password));
            topTipTxt.setVisibility(View.GONE);
            phoneTextLayout.setHint(getResources().getString(R.string.please_enter_your_mobile_number));
            titleTxt.setText("找回密码");
        } else if (type == CHANGED_BIND_OLD_PHONE) {
            phoneEdit.setText(LoginManger.getUserPhone());
            phoneEdit.setEnabled(false);
            phoneTextLayout.setHint(getResources().getString(R.string.input_old_phone));
            registerBtn.setText(getResources().getString(R.string.next_step));
            topTipTxt.setText(getResources().getString(R.string.old_phone_verfication));
            loginTxt.setVisibility(View.GONE);
            topTipTxt.setVisibility(View.GONE);
        } else if (type == CHANGED_BIND_NEW_PHONE) {
            phoneTextLayout.setHint(getResources().getString(R.string.input_new_phone));
            registerBtn.setText(getResources().getString(R.string.sure));
            topTipTxt.setText(getResources().getString(R.string.new_phone_verfication));
            loginTxt.setVisibility(View.GONE);
            topTipTxt.setVisibility(View.GONE);

        } else if (type == MOTIFY_PWD) {
            phoneEdit.setText(LoginManger.getUserPhone());
            phoneEdit.setEnabled(false);
            registerBtn.setText(getResources().getString(R.string.sure));
            topTipTxt.setText(getResources().getString(R.string.retrieve_your_password));
            topTipTxt.setVisibility(View.GONE);
            phoneTextLayout.setHint(getResources().getString(R.string.please_enter_your_mobile_number));
            titleTxt.setText(getResources().getString(R.string.New_password));
            loginTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Both presenters take this activity as their RegisterView. The voice presenter is instead
     * created on each tap in onClick.
     */
    private void init() {
        getVerifyCodePersenter = new GetVerifyCodePersenter(this);
        verifyCodePresenter = new VerifyCodePresenter(this);
    }


    /**
     * Returns true after sending the trimmed number and mode to the SMS presenter, and false after
     * a toast when the number fails isMobilePhone. voiceTxt stays unclickable until
     * getGenerateFinish.
     */
    @Override
    public boolean getGenerateCode() {
        // 发送验证码
        if (isMobilePhone(phoneEdit.getText().toString().trim())) {
            voiceTxt.setClickable(false);
            getVerifyCodePersenter.getVerifyCode(phoneEdit.getText().toString().trim(), type);
            return true;
        } else {
            Toast.makeText(this, getResources().getString(R.string.incorrect_mobile_number), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    @Override
    public void getGenerateFinish() {
        voiceTxt.setClickable(true);
    }

    /**
     * Accepts exactly 11 digits: a prefix from 13 to 18, one more digit, then 8 digits. For
     * example, 13812345678 passes, while 19912345678 and the 10-digit 1381234567 fail. The pattern
     * is compiled on every call.
     */
    public boolean isMobilePhone(String phone) {
        Pattern pattern = Pattern
                .compile("^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // The voice request starts the countdown directly rather than through getGenerateCode.
            case R.id.voiceTxt:
                if (isMobilePhone(phoneEdit.getText().toString().trim())) {
                    countDownBtn.start();
                    voiceCheckPresenter = new VoiceCheckPresenter(this);
                    voiceCheckPresenter.checkVoice(phoneEdit.getText().toString().trim(), type);
                    voiceTxt.setClickable(false);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.input_right_phone_number), Toast.LENGTH_SHORT).show();
                }
                break;
            // An empty phone gives one of two toasts, depending on whether the code field is also
            // empty. A non-empty phone is not pattern-checked here; only the code length is
            // checked.
            case R.id.register_btn:
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    if (TextUtils.isEmpty(pwdEdit.getText().toString().trim())) {
                        Toast.makeText(this, "请输入手机号和验证码", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Only a code of exactly 6 characters after trimming is sent. Any other
                    // length, including whitespace-only input, ends in the same wrong-code toast
                    // from either branch.
                    if (pwdEdit.getText().toString().trim().length() == 6) {
                        verifyCodePresenter.verifyCode(phoneEdit.getText().toString().trim(),
                                pwdEdit.getText().toString().trim(), type, id);
                    } else if (pwdEdit.getText().toString().length() == 0) {
                        Toast.makeText(this, getResources().getString(R.string.wrong_verification_code), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.wrong_verification_code), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.loginTxt:
                startActivity(LoginActivity.newIntent(this, LoginActivity.LOGIN));
                break;
            default:
                break;
        }
    }

    @Override
    public void onGettingCode() {

    }

    @Override
    public void onGetCodeSuccess() {
        ToastUtils.toast(this, getResources().getString(R.string.sms_send_successed));
    }

    @Override
    public void onGetCodeError(String desc) {
        // The countdown started for this request is reset because no code was sent.
        countDownBtn.reset();
        ToastUtils.toast(this, desc);
    }

    @Override
    public void onVerifyingCode() {
        // Each verification replaces the field with a new dialog, and onVerifySuccess and
        // onVerifyError dismiss whichever one the field holds.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.verifying));
        dialog.show();
    }

    @Override
    public void onVerifySuccess(String id) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // REGISTER_ACCOUNT and FORGET_PWD keep this screen on the back stack, while the rebind and
        // MOTIFY_PWD steps finish it. Registration, recovery and MOTIFY_PWD map to
        // CreatePwdActivity's CREATE_PWD, FORGET_PWD and CHANGE_PWD.
        if (type == REGISTER_ACCOUNT) {
            startActivity(CreatePwdActivity.newIntent(this, phoneEdit.getText().toString().trim(), CreatePwdActivity.CREATE_PWD));
        } else if (type == FORGET_PWD) {
            startActivity(CreatePwdActivity.newIntent(this, phoneEdit.getText().toString().trim(), CreatePwdActivity.FORGET_PWD));
        } else if (type == CHANGED_BIND_OLD_PHONE) {
            // Reopens this activity in new-phone mode carrying the verified id, which its
            // verifyCode call then sends.
            startActivity(newIntent(this, CHANGED_BIND_NEW_PHONE, id));
            finish();
        } else if (type == CHANGED_BIND_NEW_PHONE) {
            Toast.makeText(this, getResources().getString(R.string.change_phone_success), Toast.LENGTH_SHORT).show();
            finish();
        } else if (type == MOTIFY_PWD) {
            startActivity(CreatePwdActivity.newIntent(this, phoneEdit.getText().toString().trim(), CreatePwdActivity.CHANGE_PWD));
            finish();
        }

    }

    @Override
    public void onVerifyError(String desc) {
        ToastUtils.toast(this, desc);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the addActivity call made in onCreate.
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void voiceChecking() {
        // Stays shown until voiceCheckError or voiceCheckSuccess dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.voice_tip));
        progressDialog.show();
    }

    @Override
    public void voiceCheckError(String desc) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Both the countdown and the voice link are restored so that either request can be
        // retried.
        countDownBtn.reset();
        voiceTxt.setClickable(true);
        Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void voiceCheckSuccess(String desc) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // On success only the voice link is re-enabled, and the countdown is left running.
        voiceTxt.setClickable(true);
        Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
    }
}
