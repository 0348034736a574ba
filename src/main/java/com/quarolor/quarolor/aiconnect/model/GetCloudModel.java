/*
 * Fetches the user's cloud-disk info with the token passed in and delivers a parsed CloudData or
 * an error string to a GetCloudPresenter. getCloud sends a GET through Http with the token as a
 * parameter. The listener parses the reply with Gson and picks the callback by the code field.
 * Nothing is reported when the presenter is null.
 */
package com.quarolor.quarolor.aiconnect.model;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quarolor.quarolor.aiconnect.bean.CloudData;
import com.quarolor.quarolor.aiconnect.presenter.GetCloudPresenter;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class GetCloudModel implements IGetCloudModel {
    private static final String TAG = GetCloudModel.class.getSimpleName();
    private GetCloudPresenter presenter;

    public GetCloudModel(GetCloudPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * get net disk info
     */
    @Override
    public void getCloud(String token) {
        String url = "https://api.storage.example/v2/clouddisks/showInfo";
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object object) {
                LogUtils.i(TAG, (String) object);

                try {
                    Gson gson = new Gson();
                    CloudData cloudData = gson.fromJson((String) object, CloudData.class);
                    // The code field is compared as text against "0". A null parse result or a
                    // null code throws here, and that exception ends in the catch below.
                    if (cloudData.getCode().equals(String.valueOf(0))) {
                        if (presenter != null) {
                            presenter.onSuccess(cloudData);
                        }
                    } else {
                        if (presenter != null) {
                            presenter.onError("gson error");
                        }

                    }
                } catch (Exception e) {
                    // A parse failure is logged here and reported to the presenter as an error.
                    LogUtils.i(TAG, "gson exception");
                    if (presenter != null) {
                        presenter.onError("gson exception");
                    }
                }

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport failures are logged only when a presenter exists, and are then
                // reported with a fixed message that differs from the parse-failure texts.
                if (presenter != null) {
                    LogUtils.i(TAG, "net work eception");
                    presenter.onError("net work eception");
                }

            }
        };
        Http.addRequestGet(listener, url, Request.Method.GET, TAG, map);

    }

}
