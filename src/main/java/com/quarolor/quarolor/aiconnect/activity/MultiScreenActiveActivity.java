/*
 * Shows two MultiScreenLayout entries, one for DLNA and one for Samba, each given a title and
 * description from string resources and a help page address. The back view closes the screen, and
 * the activity is registered with GlobalApplication for its lifetime. onResume and onPause report
 * page start and end to the MobclickAgent analytics.
 */
package com.quarolor.quarolor.aiconnect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aboutme.view.MultiScreenLayout;
import com.quarolor.utils.application.GlobalApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 多屏互动
 */
public class MultiScreenActiveActivity extends AppCompatActivity implements View.OnClickListener{

    private LinearLayout back;
    private MultiScreenLayout samba;
    private MultiScreenLayout dlna;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_multi_screen_active);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        dlna = (MultiScreenLayout) findViewById(R.id.layout_dlna);
        samba = (MultiScreenLayout) findViewById(R.id.layout_samba);
        dlna.setText(getResources().getString(R.string.use_dlna),getResources().getString(R.string.about_dlna));
        // Both entries are given the same help page address.
        dlna.setUrl("http://wiki.device-vendor.example/doku.php/%E5%A4%9A%E5%B1%8F%E4%BA%92%E5%8A%A8");
        samba.setText(getResources().getString(R.string.use_samba),getResources().getString(R.string.about_samba));
        samba.setUrl("http://wiki.device-vendor.example/doku.php/%E5%A4%9A%E5%B1%8F%E4%BA%92%E5%8A%A8");
    }

    @Override
    protected void onDestroy() {
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name passed here matches the one in onPause, so the analytics can pair the
        // start and end calls.
        MobclickAgent.onPageStart("多屏互动");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("多屏互动");
        MobclickAgent.onPause(this);
    }
}
