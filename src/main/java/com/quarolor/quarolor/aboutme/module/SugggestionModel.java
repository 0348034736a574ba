/*
 * Sends user feedback and a contact value to the remote suggestion endpoint as a POST form,
 * together with device and app details. It then reports the outcome to a SuggestionPresenter. The
 * reply's integer code selects success, a code-specific message from makeDesc, or a generic
 * network-error message.
 */
package com.quarolor.quarolor.aboutme.module;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quarolor.quarolor.aboutme.presenter.SuggestionPresenter;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.AndroidConfig;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.common.ResultCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SugggestionModel implements ISuggestionModel {

    private SuggestionPresenter presenter;

    /**
     * Also passed to Http as the request tag.
     */
    public static final String TAG = SugggestionModel.class.getSimpleName();

    public SugggestionModel(SuggestionPresenter presenten) {
        this.presenter = presenten;
    }

    @Override
    public void onSuggestion(String content, String contact) {
        LogUtils.i(TAG, "content :" + content);
        String url = "https://api.vendor.example/v1/suggestion";
        Map<String, String> headerMap = new HashMap<>();
        // Form fields for the POST body. The contact value is sent under the key internetInfo.
        Map<String, String> bodyMap = new HashMap<>();
        headerMap.put("token", LoginManger.getUserToken());

        bodyMap.put("deviceIMEI", AndroidConfig.getIMEI());
        bodyMap.put("internetInfo", contact);
        bodyMap.put("systemType", "ANDROID");
        // Appending "" turns the Android version value into a String for the map.
        bodyMap.put("systemVersion", AndroidConfig.getAndroidVersion() + "");
        bodyMap.put("suggestion", content);
        bodyMap.put("appVersion", AndroidConfig.getVersionName(GlobalApplication.getInstance()));
        bodyMap.put("debugInfo", "22");

        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object response) {

                LogUtils.i(TAG, "on success :" + response.toString());
                try {
                    JSONObject json = new JSONObject((String) response);
                    // get returns an Object, so the cast needs the JSON value to be an integer. A
                    // missing code key throws JSONException and takes the catch path.
                    int code = (int) json.get("code");
                    if (code == 0) {//success
                        if (presenter != null) {
                            presenter.onSuccess();
                        }
                    } else {
                        if (presenter != null) {
                            // makeDesc returns an empty string for codes other than the two it
                            // knows, so the presenter can receive an empty message.
                            presenter.onError(makeDesc(code));
                        }
                    }
                } catch (JSONException e) {
                    if (presenter != null) {
                        presenter.onError("网络异常，请稍后再试");
                    }
                    LogUtils.i(TAG, "exception" + e.getStackTrace());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the cause is logged; the presenter always gets the generic message.
                LogUtils.i(TAG, " on error response " + error.getCause());
                if (presenter != null) {
                    presenter.onError("网络异常，请稍后再试");
                }
            }
        };
        LogUtils.i(TAG, " " + listener.toString() + "  " + url + "  " + bodyMap.toString());
        // The header map carries only the token; the body map carries the form fields.
        Http.addRequestPost(listener, url, Request.Method.POST, TAG, headerMap, bodyMap);
    }

    /**
     * Maps the token-error code and the missing-parameters code to their messages; every other
     * code yields "".
     */
    private String makeDesc(int code) {
        String desc = "";
        if (code == ResultCode.Suggestion.TOKEN_ERROR) {
            desc = "您的登陆状态已经失效";
        } else if (code == ResultCode.Suggestion.NULL_PARAMERS) {
            desc = "请提交完整参数信息";
        }
        return desc;
    }
}
