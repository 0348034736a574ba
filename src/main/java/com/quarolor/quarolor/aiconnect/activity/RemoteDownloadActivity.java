/*
 * Offers three ways to start a download on the box: two rows open the Xunlei screen and the
 * seed-upload screen. A WebView shows a one-field page whose button passes the typed text to the
 * object registered as android. That text returns through callBack, moves to the main thread, and
 * is checked in commitLink. commitLink needs a scheme, a host and a connected device before it
 * wraps the link in a Track for CommitTaskPresenter. The presenter's outcome is shown as a toast.
 */
package com.quarolor.quarolor.aiconnect.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aiconnect.bean.JsRemoteDownload;
import com.quarolor.quarolor.aiconnect.presenter.CommitTaskPresenter;
import com.quarolor.quarolor.aiconnect.view.IXiMaLaYaCommitTaskView;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LoginManger;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.model.track.Track;

/**
 * Remote download hub of the Services tab: Xunlei on the box, sending a seed file from the phone,
 * and a link box. The link box is a small page whose button hands the link to the app through
 * JsRemoteDownload; the app then asks the box, through the cloud, to download it.
 */
public class RemoteDownloadActivity extends AppCompatActivity implements View.OnClickListener, JsRemoteDownload.CallBackToView, IXiMaLaYaCommitTaskView {

    /**
     * The button calls android.upload, so the name given to addJavascriptInterface in onCreate
     * must stay android.
     */
    private static final String LINK_PAGE = "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head>"
            + "<body style=\"margin:0;padding:8px\">"
            + "<input id=\"link\" type=\"url\" placeholder=\"http://, https://, ftp://\" style=\"width:100%;padding:8px\"/>"
            + "<button style=\"margin-top:8px;width:100%;padding:8px\" "
            + "onclick=\"android.upload(document.getElementById('link').value)\">下载到硬盘</button>"
            + "</body></html>";

    private CommitTaskPresenter commitTaskPresenter;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_remote_download_hub);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.xunleiLinear).setOnClickListener(this);
        findViewById(R.id.uploadSeedLinear).setOnClickListener(this);
        commitTaskPresenter = new CommitTaskPresenter(this);
        WebView webView = (WebView) findViewById(R.id.remoteDownloadWeb);
        // JavaScript must be on, or the page's button cannot reach the bridge object.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsRemoteDownload(this), "android");
        // With a null base URL the page is built from the string alone, with no network request
        // for it.
        webView.loadDataWithBaseURL(null, LINK_PAGE, "text/html", "UTF-8", null);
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
            case R.id.xunleiLinear:
                startActivity(new Intent(this, XunleiDownloadActivity.class));
                break;
            case R.id.uploadSeedLinear:
                startActivity(new Intent(this, RemoteUploadFileActivity.class));
                break;
        }
    }

    /**
     * Comes on the WebView's bridge thread.
     */
    @Override
    public void callBack(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null link becomes empty and surrounding spaces are trimmed, so commitLink
                // always gets a non-null string.
                commitLink(url == null ? "" : url.trim());
            }
        });
    }

    private void commitLink(String url) {
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
            Toast.makeText(this, R.string.ai_input_download_link, Toast.LENGTH_SHORT).show();
            return;
        }
        if (LoginManger.getConnectDeviceInfo() == null) {
            Toast.makeText(this, "无法获取数据，请保证设备已经连接", Toast.LENGTH_SHORT).show();
            return;
        }
        String name = uri.getLastPathSegment();
        // The task request takes a track; a link is a track with no id, length or cover.
        Track task = new Track(0, TextUtils.isEmpty(name) ? uri.getHost() : name, 0, "", url);
        // The device serial and user token address the request; getConnectDeviceInfo is called
        // again here after the null check above.
        commitTaskPresenter.onGettting(LoginManger.getConnectDeviceInfo().getSerial(), LoginManger.getUserToken(), task);
    }

    @Override
    public void onCommiting() {
    }

    @Override
    public void onCommitTaskSuccess() {
        Toast.makeText(this, R.string.ai_download_task_added, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCommitTaskError(String errMsg) {
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }
}
