/*
 * Adds itself to GlobalApplication's activity list on create and removes itself on destroy.
 * ButterKnife fills the three annotated fields during onCreate, and the same binding routes the
 * change row and the back icon to onViewClicked. The switch never writes the setting itself: each
 * flip is undone on screen and handed to another activity. When the user comes back, onResume
 * shows whatever that activity saved.
 */
package com.quarolor.quarolor.secure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.secure.widget.ToggleButton;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.SharedPreferenceUtils;

/**
 * 说明:
 * 安全中心：手势密码的开关与修改
 * <p/>
 * Turning the lock on draws a new pattern (SetPwdActivity); turning it off and changing the
 * pattern both verify the old one first (VerifyPwdActivity). The switch always shows the stored
 * state, which is read again on every resume.
 */
public class SecurityCenterActivity extends AppCompatActivity {

    @BindView(R.id.toggle_setting_content)
    ToggleButton toggleSettingContent;
    @BindView(R.id.gesture_pwd_change)
    RelativeLayout gesturePwdChange;
    @BindView(R.id.toorBarTitle)
    TextView toorBarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_center);
        GlobalApplication.addActivity(this);
        // Must come after setContentView, since the bound views are looked up in that layout, and
        // before any bound field is used.
        ButterKnife.bind(this);
        toorBarTitle.setText(getResources().getString(R.string.app_main_security_center_title));
        toggleSettingContent.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleButton buttonView, boolean isChecked) {
                // The switch goes back to the stored state; the screen opened here changes it.
                buttonView.setCheckedToView(!isChecked);
                // isChecked is the value the user flipped to: on means no lock is set yet, so a
                // new pattern is drawn, and off means the existing pattern must be verified before
                // it is cleared.
                if (isChecked) {
                    Intent intent = new Intent(SecurityCenterActivity.this, SetPwdActivity.class);
                    // The type extra selects SetPwdActivity's title; NEW_PWD is also what it
                    // assumes when the extra is missing.
                    intent.putExtra("type", SetPwdActivity.NEW_PWD);
                    startActivity(intent);
                } else {
                    startVerify(VerifyPwdActivity.CLEAR_VERIFY);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored flag is the only input, so whatever the switch showed before is overwritten.
        boolean state = SharedPreferenceUtils.getSharedPreferences().getGesturePwdState();
        toggleSettingContent.setCheckedToView(state);
        // The change row is hidden while the lock is off, because there is no pattern to change.
        gesturePwdChange.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    private void startVerify(int type) {
        Intent intent = new Intent(this, VerifyPwdActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @OnClick({R.id.gesture_pwd_change, R.id.back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.gesture_pwd_change:
                // Uses the same type extra as clearing, but with the change flow's value.
                startVerify(VerifyPwdActivity.CHANGE_PWD_VERIFY);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate, so the app-wide list does not keep a finished
        // activity.
        GlobalApplication.removeActivity(this);
    }
}
