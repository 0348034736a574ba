/*
 * Requests notification data with an HTTP GET, parses the JSON response and reports the outcome to
 * the presenter given at construction. A parsed result whose code is 0 goes to the success
 * callback. Any other code, a parse or cast failure, or a transport error goes to the error
 * callback with an empty message.
 */
package com.quarolor.quarolor.tipmsg;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;

/**
 * Description  数据
 */

public class TipMsgModule {
    private static final String TAG = TipMsgModule.class.getSimpleName();

    public TipMsgModule(TipMsgPresenter tipMsgPresenter) {
        this.presenter = tipMsgPresenter;
    }

    private TipMsgPresenter presenter;

    public void getTipMsg() {

        String url = "https://api.vendor.example/v2/notice";
        LogUtils.i(TAG,"url :"+url);
        Http.OnRequestListener onRequestListener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object response) {
                Log.i(TAG, " get tip msg  data  success : " + response.toString());
                try {
                    Gson gson = new Gson();
                    // A response that is not a String throws on this cast and is handled by the
                    // catch block, just like malformed JSON.
                    TipMsgData tipMsgData = gson.fromJson((String) response, TipMsgData.class);
                    // A null parse result also throws here and lands in the catch block.
                    if (tipMsgData.getCode() == 0) {
                        if (presenter != null) {
                            presenter.onGetTipMsgSuccess(tipMsgData);
                        }
                    } else {
                        if (presenter != null) {
                            presenter.onGetTipMSgError("");
                        }
                    }

                } catch (Exception e) {
                    if (presenter != null) {
                        presenter.onGetTipMSgError("");
                    }
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {

                if (presenter != null) {
                    presenter.onGetTipMSgError("");
                }
            }
        };

        Http.addRequestGet(onRequestListener, url, Request.Method.GET, TAG, null);
    }

}
