/*
 * Account screen that shows the logged-in user's phone number from LoginManger.getUserPhone, both
 * as the account name and as the phone entry. Its rows open RegisterActivity with mode 3 to change
 * the phone or mode 5 to change the password, and SecurityCenterActivity for the gesture password.
 * The activity adds itself to GlobalApplication in onCreate and removes itself in onDestroy.
 */
package com.quarolor.quarolor.aboutme.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.login.activity.RegisterActivity;
import com.quarolor.quarolor.secure.activity.SecurityCenterActivity;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LoginManger;

public class AccountDetailActivity extends Activity implements View.OnClickListener {

    private LinearLayout back;

    private TextView acountName;

    private TextView userPhone;

    private RelativeLayout changePhone;

    private RelativeLayout changePwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_account_detail);
        initView();
    }

    private void initView() {
        acountName = (TextView) findViewById(R.id.acountName);
        // Both text views are filled once, here, so a phone number changed elsewhere shows only
        // when this screen is created again.
        acountName.setText(LoginManger.getUserPhone());

        changePhone = (RelativeLayout) findViewById(R.id.changePhone);
        userPhone = (TextView) findViewById(R.id.userPhone);
        userPhone.setText(LoginManger.getUserPhone());
        changePwd = (RelativeLayout) findViewById(R.id.changePwd);
        changePhone.setOnClickListener(this);
        changePwd.setOnClickListener(this);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        findViewById(R.id.gesture_pwd).setOnClickListener(this);
    }

    /**
     * onResume, onPause and dispatchTouchEvent only delegate to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.changePhone:
                startActivity(RegisterActivity.newIntent(AccountDetailActivity.this, 3, ""));
                break;
            case R.id.changePwd:
                startActivity(RegisterActivity.newIntent(AccountDetailActivity.this, 5, ""));
                break;
            case R.id.gesture_pwd:
                // There is no break here: execution falls into default, which only breaks, so the
                // effect matches a break.
                startActivity(new Intent(this, SecurityCenterActivity.class));
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Here super.onDestroy() runs before the removal, the reverse of the order in
        // AboutUsActivity.
        super.onDestroy();
        GlobalApplication.removeActivity(this);
    }

}
