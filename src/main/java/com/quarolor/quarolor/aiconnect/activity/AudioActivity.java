/*
 * Menu screen with two actions: back finishes it, and the Ximalaya row starts XimalayaActivity on
 * top of it. onResume and onPause forward to MobclickAgent for session analytics, and addActivity
 * in onCreate pairs with removeActivity in onDestroy.
 */
package com.quarolor.quarolor.aiconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.quarolor.quarolor.R;
import com.quarolor.utils.application.GlobalApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * Audio hub of the Services tab: the audio sources the box can fetch from (Ximalaya).
 */
public class AudioActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_audio);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ximalayaLinear).setOnClickListener(this);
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
        // Clicks are dispatched by view id; clicks from any other view fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ximalayaLinear:
                startActivity(new Intent(this, XimalayaActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, mirroring addActivity after super.onCreate.
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }
}
