/*
 * Explanation screen: its authorize button opens GoogleDriveActivity and finishes this one, so
 * leaving the sign-in does not come back here. The back button just closes it.
 */
package com.quarolor.quarolor.aiconnect.activity.googleauth;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.quarolor.quarolor.R;
import com.quarolor.utils.application.GlobalApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * Explains the Google Drive authorization and, on the user's go, opens the Google sign-in that
 * hands the account's token to the cloud.
 */
public class AccessTokenActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, keeping GlobalApplication's activity list in
        // step.
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_access_token);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.authorizeBtn).setOnClickListener(this);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.authorizeBtn:
                startActivity(new Intent(this, GoogleDriveActivity.class));
                // Finishing right after starting the next screen removes this one from the back
                // stack.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }
}
