package com.quarolor.quarolor.vr;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.quarolor.quarolor.R;
import com.quarolor.utils.application.GlobalApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * The VR tile of the Services tab: browses the box's VR folder with GetVrFileView, whose pictures
 * and videos open in the VR players. Back climbs one folder at a time before it closes the screen.
 */
public class MainVrActivity extends AppCompatActivity implements View.OnClickListener {

    private GetVrFileView vrFileView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_main_vr);
        findViewById(R.id.back).setOnClickListener(this);
        vrFileView = (GetVrFileView) findViewById(R.id.vrFileView);
        vrFileView.init();
        vrFileView.loadFiles();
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
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * toUpperPath never drops the first folder, so an unchanged path means the top was reached.
     */
    @Override
    public void onBackPressed() {
        String before = vrFileView.getCurrentPath();
        vrFileView.toUpperPath();
        if (TextUtils.equals(before, vrFileView.getCurrentPath())) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }
}
