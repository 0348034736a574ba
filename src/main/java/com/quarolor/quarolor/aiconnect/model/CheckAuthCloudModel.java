/*
 * Asks the server, with a GET and the login token header, whether the given app name is
 * authorized. It reports to CheckAuthCloudPresenter: code 0 passes the data string to onSuccess. A
 * non-zero code, a malformed reply and a network failure all call onError, which carries no
 * message.
 */
package com.quarolor.quarolor.aiconnect.model;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quarolor.quarolor.aiconnect.presenter.CheckAuthCloudPresenter;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckAuthCloudModel implements ICheckAuthCloudModel {
    private static final String TAG = CheckAuthCloudModel.class.getSimpleName();
    private CheckAuthCloudPresenter presenter;

    public CheckAuthCloudModel(CheckAuthCloudPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void check(String appName) {
        String url = "https://api.cloudbox.example/v1/cloud/check/auth/" + appName;
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("token", LoginManger.getUserToken());

        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object object) {
                LogUtils.i(TAG, "auth result :" + object);
                try {
                    JSONObject jsonObject = new JSONObject((String) object);
                    int code = jsonObject.getInt("code");
                    // Read before the code is checked, so a reply with no data key fails into
                    // onError even when code is 0. Non-string values are returned as their JSON
                    // text.
                    String data = jsonObject.getString("data");

                    if (code == 0) {
                        if (presenter != null) {
                            presenter.onSuccess(data);
                        }
                    } else {
                        if (presenter != null) {
                            presenter.onError();
                        }
                    }
                } catch (Exception e) {
                    if (presenter != null) {
                        presenter.onError();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (presenter != null) {
                    presenter.onError();
                }
            }
        };
        // GET sends no body; only the token header goes with the app name in the path.
        Http.addRequestGet(listener, url, Request.Method.GET, TAG, headerMap);
    }
}
