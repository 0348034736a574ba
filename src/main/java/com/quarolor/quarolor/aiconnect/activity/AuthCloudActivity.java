/*
 * Walks the user through authorising a cloud-disk service in a WebView and then opens that
 * service's settings. newIntent packs the CloudDetail; onCreate reads it, and init loads the
 * service's auth page with the user token as a header. When a finished page matches the service's
 * callback URL, GetCloudPresenter fetches the user's cloud bindings. onSuccess then opens
 * CloudServiceSettingActivity for the binding with the same app name. The activity registers with
 * GlobalApplication in onCreate and unregisters in onDestroy.
 */
package com.quarolor.quarolor.aiconnect.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aiconnect.bean.CloudData;
import com.quarolor.quarolor.aiconnect.bean.CloudDetail;
import com.quarolor.quarolor.aiconnect.iinterface.IAuthCloudView;
import com.quarolor.quarolor.aiconnect.presenter.CheckAuthCloudPresenter;
import com.quarolor.quarolor.aiconnect.presenter.GetCloudPresenter;
import com.quarolor.quarolor.aiconnect.view.CloudDeviceView;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class AuthCloudActivity  extends Activity implements View.OnClickListener, IAuthCloudView,CloudDeviceView {
    private LinearLayout back;
    /**
     * Path pieces combined with the app name: the auth page is base + CLOUD_DISK_PATH + appName +
     * "/auth", and the callback is the same with AUTH_CALLBACK_PATH.
     */
    private static final String CLOUD_DISK_PATH = "/v2/clouddisk/";
    private static final String AUTH_CALLBACK_PATH = "/auth/callback";
    private static final int TOTAL = 600000;


    private WebView webView;
    public static final String DATA = "DATA";
    private CheckAuthCloudPresenter presenter = new CheckAuthCloudPresenter(this);
    private CloudDetail detail;
    private int sum = 0;
    private Timer timer;
    private ProgressBar progressBar;
    private ProgressDialog dialog;
    private GetCloudPresenter getCloudPresenter = new GetCloudPresenter(this);
    /**
     * The CloudDetail must carry an app name, since init and checkIsCallBack build their URLs from
     * it.
     */
    public static Intent newIntent(Context context, CloudDetail detail) {
        Intent intent = new Intent(context, AuthCloudActivity.class);
        intent.putExtra(DATA,detail);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_auth_cloud);
        detail = getIntent().getParcelableExtra(DATA);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webview);
        // The progress bar stays up until the first page finishes loading.
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        init();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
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
    public void checking() {

    }

    @Override
    public void onAuthError() {
        if (timer != null)
            timer.cancel();
        Toast.makeText(this, "授权失败...", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onAuthSuccess(String data) {
        // Only the exact string "true" counts; any other value leaves the activity open.
        if (data.equals("true")) {
            if (timer != null)
                timer.cancel();
            finish();
            Toast.makeText(this, "授权成功．．．", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onGetting() {
        // The dialog is only created here, so onError and onSuccess expect onGetting to have run
        // first.
        dialog = new ProgressDialog(this);
        dialog.setTitle("正在加载信息...");
    }

    @Override
    public void onError(String desc) {
        Toast.makeText(this, desc, Toast.LENGTH_LONG).show();
        if (dialog.isShowing())
            dialog.dismiss();
        finish();
    }

    @Override
    public void onSuccess(CloudData data) {
        if (dialog.isShowing())
            dialog.dismiss();
        // Null data or an empty bind list just closes the activity.
        if (data != null && data.getData() != null && data.getData().getBind() != null && data.getData().getBind().size() > 0) {

            for (int i = 0; i < data.getData().getBind().size(); i++) {
                // App names compare ignoring case and the first match opens its settings; if the
                // list has entries but none matches, the activity stays open.
                if ( data.getData().getBind().get(i).getAppName().equalsIgnoreCase(detail.getAppName())) {
                    startActivity(CloudServiceSettingActivity.newIntent(this,data.getData().getBind().get(i)));
                    finish();
                    break;
                }
            }
        } else
            finish();
    }

    private void init() {
        String authUrl = "https://api.vendor.example" + CLOUD_DISK_PATH + ((CloudDetail) getIntent().getParcelableExtra(DATA)).getAppName() + "/auth";
        LogUtils.i("TAG", authUrl);
        // The token header goes with the first load and, through shouldOverrideUrlLoading, with
        // each later navigation to the same scheme, host and port.
        final Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("token", LoginManger.getUserToken());
        final Uri apiUri = Uri.parse(authUrl);
        webView.loadUrl(authUrl, extraHeaders);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the WebView's own load and reloads with the token header;
                // links to other origins load normally without it.
                if (isApiUrl(apiUri, url)) {
                    view.loadUrl(url, extraHeaders);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                // Every finished page is tested; on the callback URL the bindings are fetched, and
                // the result arrives in onSuccess or onError.
                if (checkIsCallBack(url)){
                    getCloudPresenter.getCloud(LoginManger.getUserToken());
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web history first; with no history it finishes the activity and
        // still passes the key on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();//返回上个页面
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);//退出H5界面
    }

    @Override
    protected void onDestroy() {
        // Stops the timer if one is set, then removes the activity from GlobalApplication's list.
        if (timer != null)
            timer.cancel();
        GlobalApplication.removeActivity(this);
        super.onDestroy();

    }
    private static boolean isApiUrl(Uri apiUri, String url) {
        if (TextUtils.isEmpty(url))
            return false;
        Uri target = Uri.parse(url);
        return apiUri.getScheme() != null && apiUri.getScheme().equalsIgnoreCase(target.getScheme())
                && apiUri.getHost() != null && apiUri.getHost().equalsIgnoreCase(target.getHost())
                && apiUri.getPort() == target.getPort();
    }
/**
 * Compares host plus path ignoring case and ignores the scheme and query, so
 * ".../v2/clouddisk/<app>/auth/callback?code=1" matches; an empty url returns false.
 */
private boolean checkIsCallBack(String url){
    String callbackUrl = "https://api.vendor.example" + CLOUD_DISK_PATH + ((CloudDetail) getIntent().getParcelableExtra(DATA)).getAppName() + AUTH_CALLBACK_PATH;
    Uri uri = Uri.parse(url);
    LogUtils.i("TAG","request url :"+url+"  call back :"+callbackUrl+"   path :"+uri.getPath()+uri.getHost()+uri.getAuthority());
    return !TextUtils.isEmpty(url) ? (uri.getHost() + uri.getPath()).equalsIgnoreCase(Uri.parse(callbackUrl).getHost() + Uri.parse(callbackUrl).getPath()) : false;
}
}
