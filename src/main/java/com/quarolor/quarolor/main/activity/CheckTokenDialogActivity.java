/*
 * Shows a modal prompt saying the login state has expired, and on confirmation tears down the
 * current session and opens the login screen. Creation blanks the stored user ID and token at
 * once, before any button press. The dialog cannot be dismissed by touching outside it or by the
 * back key, so its single button is the only way out.
 */
package com.quarolor.quarolor.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarolor.discoverydevice.IBigSdk;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.login.activity.LoginActivity;
import com.quarolor.quarolor.main.eventbus.AddMainActivityEventBus;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LoginManger;

import org.greenrobot.eventbus.EventBus;

public class CheckTokenDialogActivity extends AppCompatActivity {

    @BindView(R.id.dialog_title)
    TextView dialogTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.dialog_btn_left)
    TextView dialogBtnLeft;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the intent is started from a
     * context that is not an Activity.
     */
    public static Intent newInstance(Context context){
        Intent intent = new Intent(context,CheckTokenDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_check_token_dialog);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initData(){
        LoginManger.saveUserID("");
        LoginManger.saveUserToken("");
    }

    private void initView(){
        tvContent.setText("当前状态已失效，请重新登录");
        dialogTitle.setText("提示");
        dialogBtnLeft.setText("重新登录");
    }

    @OnClick(R.id.dialog_btn_left)
    public void onViewClicked() {
        // Posts the event first, then finishes the tracked activities and empties
        // GlobalApplication.activitys, disconnects the device through IBigSdk, and only then
        // starts LoginActivity in LOGIN_OUT mode before closing itself.
        EventBus.getDefault().post(new AddMainActivityEventBus());
        GlobalApplication.finishActivity();
        GlobalApplication.activitys.clear();
        IBigSdk.getInstance(this,null).disConnectDevice();
        startActivity(LoginActivity.newIntent(this, LoginActivity.LOGIN_OUT));
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
