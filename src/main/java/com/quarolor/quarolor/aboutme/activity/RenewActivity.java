/*
 * Opens a purchase page in a WebView. The URL is built from the service id, type and oraysn that
 * `newIntent` stores in static fields, and the user token is sent as a request header. A progress
 * bar covers the WebView from each page start until that page finishes. Links with schemes other
 * than http/https are handed to another app. The back key steps back through web history before
 * closing the screen.
 */
package com.quarolor.quarolor.aboutme.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.quarolor.quarolor.R;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;

import java.util.HashMap;
import java.util.Map;

public class RenewActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG =RenewActivity.class.getSimpleName();

    private LinearLayout back;
    private WebView webview;
    /**
     * Set only by `newIntent` and shared across instances; `init` reads them when building the
     * URL.
     */
    private static String mServiceid;
    private static int mType;
    private  ProgressBar progress;
    private static String mOraysn;

    /**
     * The intent carries no extras; this call must come before the activity is created.
     */
    public static Intent newIntent(Context context, String serviceid,int type,String oraysn) {
       mServiceid =serviceid;
        mType =type;
        mOraysn=oraysn;
        Intent intent = new Intent(context, RenewActivity.class);
        LogUtils.i(TAG,"  newIntent :"+type+"   oraysn :"+oraysn);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_renew);
        initView();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        webview = (WebView) findViewById(R.id.webview);
        progress = (ProgressBar) findViewById(R.id.progress);
        // The WebView stays hidden until the first `onPageFinished`, so only the progress bar
        // shows during loading.
        progress.setVisibility(View.VISIBLE);
        webview.setVisibility(View.GONE);
        init();
        webview.getSettings().setJavaScriptEnabled(true);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    private void init() {
        // The path ends in oraysn/serviceid/type; for example, `newIntent(ctx, "2103", 1, s)`
        // yields a URL ending in s/2103/1.
        String url="https://api.storage-vendor.example/v2/oray/buy/"+mOraysn+"/"+mServiceid+"/"+mType;
        LogUtils.i("TAG",url);
        Map<String, String> extraHeaders = new HashMap<>();
        // Extra headers apply to this `loadUrl` request only, not to pages the WebView navigates
        // to afterwards.
        extraHeaders.put("token",LoginManger.getUserToken());
        webview.loadUrl(url,extraHeaders);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.i("alipay","url :"+url);
                // 如果不是http或者https协议时用第三方应用打开
                boolean flag = false;
                // Returning true stops the WebView from loading a custom-scheme URL and sends it
                // to an `ACTION_VIEW` handler. http and https URLs return false and load in place.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    flag = true;
                }
                return flag;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progress.setVisibility(View.VISIBLE);
                webview.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
            }

        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回按钮的时候判断有没有上一页
            if (webview.canGoBack()) {
                webview.goBack(); // goBack()表示返回webView的上一页面
                return true;
            }
            // Without history the screen finishes, and the key still goes on to the default
            // `onKeyDown` handling.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with `addActivity` in `onCreate` to keep the global activity list current.
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }
}
