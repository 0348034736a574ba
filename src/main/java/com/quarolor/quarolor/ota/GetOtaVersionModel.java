/*
 * Fetches the latest OTA version for a serial over HTTP and hands the parsed result to
 * GetOtaVersionPresenter. The serial is appended to a fixed path and sent as a GET through the
 * project's Http helper. The response body is cast to String and parsed with Gson into
 * OtaUpdateMsg. Code 0 goes to getOtaUpdateSuccess; any other code, a network error or any
 * exception while parsing goes to getOtaUpdateError.
 */
package com.quarolor.quarolor.ota;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;

public class GetOtaVersionModel {
    private static final String TAG = GetOtaVersionModel.class.getSimpleName();
    /**
     * Every callback below checks this reference for null before calling it.
     */
    private GetOtaVersionPresenter presenter;

    public GetOtaVersionModel(GetOtaVersionPresenter presenter) {
       this.presenter = presenter;
    }

    public void getOtaVersionData(String serial){
        String url = "http://ota.vendor.example/v2/ota/version/latest/" + serial;
        LogUtils.i(TAG, "url :" + url);
        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object object) {
                Log.i(TAG, " get pic data  success : " + object.toString());
                // A failure in this block lands in the catch and is reported as an error instead
                // of being thrown. Examples are a response that is not a String, malformed JSON,
                // or a null result from Gson.
                try {
                    Gson gson = new Gson();
                    OtaUpdateMsg otaUpdateMsg = gson.fromJson((String) object, OtaUpdateMsg.class);
                    if (otaUpdateMsg.getCode() == 0) {
                        if (presenter != null)
                        presenter.getOtaUpdateSuccess(otaUpdateMsg);
                    } else {
                        if (presenter != null)
                        presenter.getOtaUpdateError();
                    }
                } catch (Exception e) {
                    Log.i(TAG, "Gson exception :");
                    if (presenter != null)
                    presenter.getOtaUpdateError();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "login error : " + volleyError.getMessage() + "  to string :" + volleyError.toString());
                if (presenter != null)
                presenter.getOtaUpdateError();
            }
        };

        Http.addRequestGet(listener, url, Request.Method.GET, TAG, null);

    }
}
