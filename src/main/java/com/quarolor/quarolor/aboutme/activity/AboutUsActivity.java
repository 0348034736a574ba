package com.quarolor.quarolor.aboutme.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.quarolor.R;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.AndroidConfig;

/**
 * Registers itself with GlobalApplication when created and removes itself when destroyed.
 */
public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout back;

    private TextView appVersionCodeTxt;

    private RelativeLayout accountDetail;

    private RelativeLayout wechatDetailRelative;

    private RelativeLayout weiboDetailRelative;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_about_us);

        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);

        appVersionCodeTxt = (TextView) findViewById(R.id.appVersionCodeTxt);

        accountDetail = (RelativeLayout) findViewById(R.id.accountDetail);
        accountDetail.setOnClickListener(this);

        String appVerShow = AndroidConfig.getVersionName(this);
        appVersionCodeTxt.setText("iBIG OS  " + appVerShow);

        //微信公众号
        wechatDetailRelative = (RelativeLayout) findViewById(R.id.wechatDetailRelative);
        wechatDetailRelative.setOnClickListener(this);

        //微博
        weiboDetailRelative = (RelativeLayout) findViewById(R.id.weiboDetailRelative);
        weiboDetailRelative.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.accountDetail:
                getSomeSupport();
                break;
            //微信公众号
            case R.id.wechatDetailRelative:
                // The account name is copied first, so the user can search for it even if WeChat
                // fails to open.
                ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clip.setText("示例公众号");
                Toast.makeText(AboutUsActivity.this, "已复制，请在微信公众号中搜索并添加", Toast.LENGTH_LONG).show();
                // 直接进入微信
                try {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    // Opens WeChat's launcher screen by its explicit component. If WeChat is
                    // absent, the exception is swallowed and only the copied text and toast
                    // remain.
                    ComponentName cmp = new ComponentName(
                            "com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // Starts WeChat in its own task, not on top of this activity's task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }

                break;

            //微博
            case R.id.weiboDetailRelative:
                Uri uri = Uri.parse("http://weibo.com/samplevendor?is_hot=1");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
        }

    }

    /**
     * Opens the vendor site in whatever app handles ACTION_VIEW for http links.
     */
    private void getSomeSupport() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.samplevendor.example"));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }
}
