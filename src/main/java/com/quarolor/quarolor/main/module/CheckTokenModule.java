/*
 * Sends a token, together with the app's version name, as a POST to a remote check endpoint and
 * turns the reply into a callback on the presenter given at construction. The request goes through
 * Http.addRequest. Its listener parses the response body as JSON and maps a code of 0 to a
 * DeviceInfos object for onSuccess. Any other code, a JSON parse failure or a transport error is
 * reported through onError.
 */
package com.quarolor.quarolor.main.module;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quarolor.quarolor.main.presenter.ICheckTokenPresenter;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.DeviceInfos;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.AndroidConfig;
import com.quarolor.utils.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckTokenModule implements ICheckTokenModule {
    private ICheckTokenPresenter presenter;
    private static final String TAG = CheckTokenModule.class.getSimpleName();
    private static final String TOKEN = "token";
    /**
     * Error code passed to onError both when the reply can't be parsed as JSON and when the
     * request itself fails, so this value alone doesn't say which of the two happened.
     */
    public static final int NET_WORK_EXCEPTION = 9999;

    public CheckTokenModule(ICheckTokenPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void check(String token) {
        LogUtils.i(TAG, "check token");
        String url = "https://api.vendor.example/v2/check/tokentime";
        Map<String, String> map = new HashMap<>();
        map.put(TOKEN, token);
        String version = AndroidConfig.getVersionName(GlobalApplication.getInstance());
        map.put("version",version);
        Http.OnRequestListener onRequestListener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object object) {
                LogUtils.i(TAG, "check token time and get device list  :" + object);
                try {
                    // Only the "code" field is read first. The whole body is mapped to DeviceInfos
                    // only when it is 0, and every non-zero value is forwarded unchanged to
                    // onError.
                    int code = (int) (new JSONObject((String) object).get("code"));
                    if (presenter != null && code == 0) {
                        Gson gson = new Gson();
                        DeviceInfos infos = gson.fromJson((String) object, DeviceInfos.class);
                        presenter.onSuccess(infos);
                    } else {
                        if (presenter != null) {
                            presenter.onError(code);
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.i(TAG,"exception :"+e.getCause());
                    if (presenter != null) {
                        presenter.onError(NET_WORK_EXCEPTION);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.i(TAG,"on error response ");
                if (presenter != null) {
                    presenter.onError(NET_WORK_EXCEPTION);
                }
            }
        };
        // The token and version travel as POST parameters in the map, and the request is tagged
        // with TAG.
        Http.addRequest(onRequestListener, url, Request.Method.POST, TAG, map);
    }
}
