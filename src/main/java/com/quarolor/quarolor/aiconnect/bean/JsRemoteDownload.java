/*
 * Bridge object that page JavaScript in a WebView can call to hand a URL to native code, which
 * forwards it to a CallBackToView.
 */
package com.quarolor.quarolor.aiconnect.bean;

import android.util.Log;
import android.webkit.JavascriptInterface;

public class JsRemoteDownload {
    private CallBackToView callBackToView;

    public JsRemoteDownload(CallBackToView callBackToView) {
        this.callBackToView = callBackToView;
    }

    /**
     * Without this annotation the method is not exposed to JavaScript; WebView calls it on a
     * background thread rather than the UI thread.
     */
    @JavascriptInterface
    public void upload(String url) {
        Log.e("----js to android", url);
        callBackToView.callBack(url);
    }

    public interface CallBackToView {
        void callBack(String url);
    }
}
