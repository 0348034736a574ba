/*
 * Asks the remote service to reset a device's Wi-Fi password and reports the outcome to a
 * presenter. The device is named by its serial in the URL path and by its MAC in a header.
 * resetWiFiPwd builds the URL and headers, then hands a listener to Http.addRequestGet. The
 * listener parses the JSON reply with Gson into FlowData and maps its code to the presenter's
 * onSuccess or onErrror callback.
 */
package com.quarolor.quarolor.aboutme.module;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quarolor.quarolor.aboutme.bean.FlowData;
import com.quarolor.quarolor.aboutme.presenter.IResetWiFiPwdPresenter;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.common.ResultCode;

import java.util.HashMap;
import java.util.Map;

public class ResetWiFiPwdModel implements IResetWiFiPwdModel {

    private static final String TAG = ResetWiFiPwdModel.class.getSimpleName();

    private IResetWiFiPwdPresenter pwdPresenter;

    public ResetWiFiPwdModel(IResetWiFiPwdPresenter presenter) {
        this.pwdPresenter = presenter;
    }

    @Override
    public void resetWiFiPwd(String serial, String mac) {
        // serial is placed into the path as given, with no encoding, so it must be a plain path
        // segment.
        String urlbase = "https://" + "api.vendor.example" + "/v2/device/reset/" + serial + "/android";
        final Map<String, String> headerMap = new HashMap<>();
        // The login token is read when the request is built; the reply arrives later on the
        // listener.
        headerMap.put("token", LoginManger.getUserToken());
        headerMap.put("mac", mac);
        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object response) {
                try {
                    LogUtils.i(TAG, "get flow  device :" + response);
                    Gson gson = new Gson();
                    FlowData data = gson.fromJson((String)response, FlowData.class);

                    // Both code 0 and the reset-waiting code count as success. The presenter
                    // receives the literal string "0" or "10020" to tell them apart, and any other
                    // code gives the generic error message.
                    if (0 == data.getCode()) {
                        if (pwdPresenter != null) {
                            pwdPresenter.onSuccess("0");
                        }
                    } else if (ResultCode.DeleteDevice.RESET_WIFI_WARTING == data.getCode()) {
                        if (pwdPresenter != null) {
                            pwdPresenter.onSuccess("10020");
                        }
                    } else {
                        if (pwdPresenter != null) {
                            pwdPresenter.onErrror("网络异常，请稍后再试");
                        }
                    }
                } catch (Exception e) {
                    // Catching Exception also covers a reply that is not a String and an empty
                    // body, for which Gson returns null and data.getCode() throws.
                    if (pwdPresenter != null) {
                        pwdPresenter.onErrror("网络异常，请稍后再试");
                    }
                    LogUtils.i(TAG, "exception" + e.getStackTrace());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures such as timeouts or error statuses end in the same message as
                // a bad reply.
                if (pwdPresenter != null) {
                    pwdPresenter.onErrror("网络异常，请稍后再试");
                }
            }
        };
        Http.addRequestGet(listener, urlbase, Request.Method.GET, TAG, headerMap);
    }
}
