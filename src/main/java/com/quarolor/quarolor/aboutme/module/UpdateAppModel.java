/*
 * Fetches the latest Android app version record with a GET that sends no headers. When the reply's
 * code is 0, it passes the parsed UpdateData to an UpdateAppPresenter; otherwise it passes a fixed
 * error message. Unlike the other request models here, it goes through Http.addRequest rather than
 * addRequestGet.
 */
package com.quarolor.quarolor.aboutme.module;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quarolor.quarolor.aboutme.bean.UpdateData;
import com.quarolor.quarolor.aboutme.presenter.UpdateAppPresenter;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;

public class UpdateAppModel implements IUpdateAppModel {
    private UpdateAppPresenter presenter;

    private static final String TAG = UpdateAppModel.class.getSimpleName();

    public UpdateAppModel(UpdateAppPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void update() {
        String url = "https://api.vendor.example/v3/device/version/android";

        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object response) {
                LogUtils.i(TAG, " on get update message :" + response);
                try {
                    Gson gson = new Gson();
                    UpdateData data = gson.fromJson((String)response, UpdateData.class);
                    // The whole UpdateData object is forwarded, so the presenter reads the version
                    // details itself.
                    if (0 == data.getCode()) {
                        if (presenter != null) {
                            presenter.onUpdateSuccess(data);
                        }
                    } else {
                        if (presenter != null) {
                            presenter.onUpdateError("网络服务器异常,请稍后再试");
                        }
                    }
                } catch (JsonParseException e) {
                    // Only Gson parse failures are caught here. JsonSyntaxException extends
                    // JsonParseException, so malformed JSON lands in this branch.
                    presenter.onUpdateError("网络服务器异常,请稍后再试");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.i(TAG, " on error response ");
                if (presenter != null) {
                    presenter.onUpdateError("网络服务器异常,请稍后再试");
                }
            }
        };
        // null stands where the other calls pass a header map, so no token is sent with this
        // request.
        Http.addRequest(listener, url, Request.Method.GET, TAG, null);
    }
}
