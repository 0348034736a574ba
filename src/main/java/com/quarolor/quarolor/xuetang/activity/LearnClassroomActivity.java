/*
 * onCreate reads a URL and a title from the intent extras that newInstance writes. It loads the
 * URL in a WebView with JavaScript enabled. A WebViewClient shows the progress bar when a page
 * starts and hides it when the page finishes, and an empty URL shows a toast instead of loading
 * anything. The WebView is destroyed together with the activity.
 */
package com.quarolor.quarolor.xuetang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.quarolor.R;
import com.quarolor.utils.application.GlobalApplication;

/**
 * Shows one web page, under the title it is given. Back goes back through the pages opened from it
 * before it closes.
 */
public class LearnClassroomActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These extra keys are shared by newInstance and onCreate, so both must change together.
     */
    private static final String URL = "URL";
    private static final String TITLE = "TITLE";
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Building the intent here keeps the extra keys consistent. A null URL or title is allowed,
     * because onCreate handles an empty URL and setText(null) shows empty text.
     */
    public static Intent newInstance(Context context, String url, String title) {
        Intent intent = new Intent(context, LearnClassroomActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        return intent;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_learn_classroom);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.toorBarTitle)).setText(getIntent().getStringExtra(TITLE));
        progressBar = (ProgressBar) findViewById(R.id.classroomProgress);
        webView = (WebView) findViewById(R.id.classroomWeb);
        webView.getSettings().setJavaScriptEnabled(true);
        // Because a WebViewClient is set, links the page follows load inside this WebView and are
        // not handed to a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        String url = getIntent().getStringExtra(URL);
        // isEmpty covers both null and "". The progress bar is hidden by hand here because no page
        // load will start, so onPageFinished will never hide it.
        if (TextUtils.isEmpty(url)) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, R.string.ai_no_page, Toast.LENGTH_SHORT).show();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so its resources are released while the
        // activity still exists.
        webView.destroy();
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }
}
