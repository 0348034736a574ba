/*
 * Checks a drawn gesture against the stored gesture string and, on a match, acts on the "type"
 * extra: enter MainActivity after login, switch the gesture lock off, or go on to SetPwdActivity
 * to draw a new pattern. patternListener hashes each finished pattern and hands CORRECT or ERROR
 * to updateStatus, which updates the message and view and, for CORRECT, calls loginGestureSuccess.
 * After five misses a non-cancelable dialog leads to goLogin, which the forget and switch-login
 * buttons also reach.
 */
package com.quarolor.quarolor.secure.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.login.activity.LoginActivity;
import com.quarolor.quarolor.main.activity.MainActivity;
import com.quarolor.quarolor.main.eventbus.AddMainActivityEventBus;
import com.quarolor.quarolor.main.service.CheckTokenService;
import com.quarolor.quarolor.secure.widget.LockPatternUtil;
import com.quarolor.quarolor.secure.widget.LockPatternView;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.basedialog.UDiskTextViewDialog;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.utils.SharedPreferenceUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明:
 * 验证密码页面
 * <p/>
 */

public class VerifyPwdActivity extends AppCompatActivity {


    /**
     * 所传递的intent错误
     */
    public static final int INTENT_ERROR = -1;
    /**
     * 登录后跳转验证密码
     */
    public static final int LOGIN_VERIFY = 40;
    /**
     * 清除密码
     */
    public static final int CLEAR_VERIFY = 50;
    /**
     * 修改密码
     */
    public static final int CHANGE_PWD_VERIFY = 60;
    private static final long DELAYTIME = 600L;
    @BindView(R.id.lockPatternView)
    LockPatternView lockPatternView;
    @BindView(R.id.messageTv)
    TextView messageTv;
    @BindView(R.id.btn_change_login)
    TextView btn_change_login;
    @BindView(R.id.toorBarTitle)
    TextView topBarTitle;
    @BindView(R.id.linear_topbar)
    LinearLayout linearTopbar;
    @BindView(R.id.btn_forget)
    TextView btnForget;

    /**
     * Set once in initView from the "type" extra and read again by loginGestureSuccess; it is -1
     * (INTENT_ERROR) when the extra is absent, which matches no case in either switch.
     */
    private int type;
    /**
     * Attempts left: the first miss reports 4 and the fifth reaches 0 and opens the re-login
     * dialog.
     */
    private int errorNum = 5;
    /**
     * 连接类型类，如果需要切换登录则用到该类型
     */
    private ConnectType connectType;

    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            // Pairs with postClearPatternRunnable in the ERROR branch: a new drawing first
            // withdraws the clear still waiting from the last miss.
            lockPatternView.removePostClearPatternRunnable();
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {
            if (pattern != null) {
                byte[] bytes = LockPatternUtil.patternToHash(pattern);
                // The hash bytes become a String through the platform default charset so they can
                // be compared with the string kept in shared preferences.
                String drawnPwd = new String(bytes);
                String pwd = SharedPreferenceUtils.getSharedPreferences().getGesturePwdString();
                // drawnPwd is never null, so a missing stored password never matches.
                if (TextUtils.equals(drawnPwd, pwd)) {
                    updateStatus(Status.CORRECT);
                } else {
                    updateStatus(Status.ERROR);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_pwd);
        // Registers this screen in the application-wide list that goLogin finishes and clears;
        // onDestroy removes it again.
        GlobalApplication.addActivity(this);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout, and initView must follow binding because it uses those fields.
        ButterKnife.bind(this);

        initView();
    }

    private void initView(){
        lockPatternView.setOnPatternListener(patternListener);
        //默认状态
        updateStatus(Status.DEFAULT);
        // Read after DEFAULT has set the message, so the CHANGE_PWD_VERIFY case can replace that
        // text with its own prompt.
        type = getIntent().getIntExtra("type", INTENT_ERROR);
        switch (type){
            case LOGIN_VERIFY:
                // Only the login flow carries a connect type; loginGestureSuccess passes it to
                // MainActivity.newIntent, and it stays null for the other types.
                connectType = (ConnectType) getIntent().getSerializableExtra("connect_type");
                // The login flow hides the top bar and shows the switch-login button; the other
                // two flows keep the top bar, retitle it and hide that button.
                linearTopbar.setVisibility(View.GONE);
                btn_change_login.setVisibility(View.VISIBLE);
                break;
            case CLEAR_VERIFY:
                topBarTitle.setText("清除手势密码");
                btn_change_login.setVisibility(View.GONE);
                break;
            case CHANGE_PWD_VERIFY:
                messageTv.setText("请输入原手势密码");
                topBarTitle.setText("改变手势密码");
                btn_change_login.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 更新状态
     *
     * @param status
     */
    private void updateStatus(Status status) {
        switch (status) {
            case DEFAULT:
                messageTv.setText(status.strId);
                messageTv.setTextColor(getResources().getColor(status.colorId));
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.DEFAULT);
                break;
            case ERROR:
                // Lowered before the text is built, so the message shows what is left after this
                // miss; this branch takes only the colour from the enum, not its string.
                errorNum--;
                messageTv.setText("密码错误,"+"还可以输入"+errorNum+"次");
                messageTv.setTextColor(getResources().getColor(status.colorId));
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.ERROR);
                lockPatternView.postClearPatternRunnable(DELAYTIME);
                // Reached when five misses have counted 5 down to 0; the confirm button of the
                // non-cancelable dialog runs goLogin.
                if(errorNum <= 0 ){
                    UDiskTextViewDialog diskTextViewDialog = new UDiskTextViewDialog(VerifyPwdActivity.this, 1);
                    diskTextViewDialog.setTitleContent("手势密码失效");
                    diskTextViewDialog.setContent("请重新登录");
                    diskTextViewDialog.setCancelable(false);
                    diskTextViewDialog.setLeftBtn(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            goLogin();
                        }
                    });
                    diskTextViewDialog.show();
                }
                break;
            case CORRECT:
                messageTv.setText(status.strId);
                messageTv.setTextColor(getResources().getColor(status.colorId));
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.DEFAULT);
                // Text and colour are set before loginGestureSuccess, which may start another
                // screen and finish this one.
                loginGestureSuccess();
                break;
        }
    }

    /**
     * <p>Function:输入手势成功后 </p>
     */
    private void loginGestureSuccess(){
        // Each known type ends with finish(), so a correct pattern leaves this screen; an unknown
        // type does nothing.
        switch (type){
            //登录时用到，验证成功后跳转到主界面
            case LOGIN_VERIFY:
                startActivity(MainActivity.newIntent(VerifyPwdActivity.this, connectType));
                finish();

                break;
            //关闭手势密码
            case CLEAR_VERIFY:
                // Only the enabled flag is turned off; the stored gesture string is left as it is.
                SharedPreferenceUtils.getSharedPreferences().saveGesturePwdState(false);
                finish();

                break;
            //改变手势密码
            case CHANGE_PWD_VERIFY:
                // Opens SetPwdActivity in its CHANGE_PWD mode; finishing here keeps the verify
                // screen out of the back stack.
                Intent intent = new Intent(VerifyPwdActivity.this, SetPwdActivity.class);
                intent.putExtra("type", SetPwdActivity.CHANGE_PWD);
                startActivity(intent);
                finish();

                break;
        }
    }


    @OnClick({R.id.back, R.id.btn_change_login, R.id.btn_forget})
    public void onViewClicked(View view) {
        // Reached from the back view, the switch-login button and the forget button through the
        // listeners set up in VerifyPwdActivity_ViewBinding.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_forget:
                // The dialog offers cancel, which only dismisses it, or account login, which runs
                // goLogin.
                UDiskTextViewDialog diskTextViewDialog = new UDiskTextViewDialog(this, 2);
                diskTextViewDialog.setCancelable(false);
                diskTextViewDialog.setTitleContent(getResources().getString(R.string.tip));
                diskTextViewDialog.setContent("忘记手势,可以使用帐号密码登录,登录后再重新绘制手图案");
                diskTextViewDialog.setLeftBtn(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                diskTextViewDialog.setRightBtn("密码登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        goLogin();
                    }
                });
                diskTextViewDialog.show();
                break;
            case R.id.btn_change_login:
                goLogin();
                break;
        }
    }

    private void goLogin(){
        // Marks the token invalid, posts AddMainActivityEventBus and blanks the saved user id and
        // token before the activities are torn down.
        CheckTokenService.tokenValid = false;
        EventBus.getDefault().post(new AddMainActivityEventBus());
        LoginManger.saveUserID("");
        LoginManger.saveUserToken("");
        // Finishes the activities registered through GlobalApplication.addActivity and empties
        // that list; the gesture lock is also switched off, in line with the forget dialog's note
        // that a new pattern is drawn after logging in.
        GlobalApplication.finishActivity();
        GlobalApplication.activitys.clear();
        SharedPreferenceUtils.getSharedPreferences().saveGesturePwdState(false);
        startActivity(LoginActivity.newIntent(VerifyPwdActivity.this, LoginActivity.LOGIN_OUT));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalApplication.removeActivity(this);
    }

    /**
     * Pairs a message string resource with a text colour resource for each state that updateStatus
     * shows.
     */
    private enum Status {
        //默认的状态
        DEFAULT(R.string.gesture_default, R.color.grey_a5a5a5),
        //密码输入错误
        ERROR(R.string.gesture_error, R.color.red_f4333c),
        //密码输入正确
        CORRECT(R.string.gesture_correct, R.color.grey_a5a5a5);

        private Status(int strId, int colorId) {
            this.strId = strId;
            this.colorId = colorId;
        }

        private int strId;
        private int colorId;
    }
}
