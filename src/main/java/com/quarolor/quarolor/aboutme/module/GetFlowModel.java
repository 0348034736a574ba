/*
 * Fetches device info for a serial from the server with a GET and passes the decoded FlowDetail to
 * GetFlowPresenter. The reply is decoded by Gson into FlowData. A code of 0 gives onGetSuccess
 * with only the payload; any other code, a decode failure, or a transport error gives onGetError
 * with the same generic network-error message. Presenter calls are skipped when presenter is null.
 */
package com.quarolor.quarolor.aboutme.module;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quarolor.quarolor.aboutme.bean.FlowData;
import com.quarolor.quarolor.aboutme.presenter.GetFlowPresenter;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;

import java.util.HashMap;
import java.util.Map;

public class GetFlowModel implements IGetFlowModel {
    public static final String TAG = GetFlowModel.class.getSimpleName();
    private GetFlowPresenter presenter;

    public GetFlowModel(GetFlowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void getDeviceFlow(String serail) {
        // The token travels twice: once in this query string and once in the parameter map passed
        // to Http.
        String url = "https://api.storage-vendor.example/v2/device/deviceInfo/" + serail + "?token=" + LoginManger.getUserToken();
        Map<String, String> map = new HashMap<>();
        map.put("token", LoginManger.getUserToken());

        LogUtils.i("DATA", " oraysn :" + serail);

        Http.OnRequestListener onRequestListener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object response) {
                try {
                    LogUtils.i(TAG, "get flow  device :" + response);

                    Gson gson = new Gson();
                    FlowData data = gson.fromJson((String) response, FlowData.class);

                    // Gson returns null for an empty reply, so data.getCode() throws; the catch
                    // below then reports the generic error.
                    if (data.getCode() == 0) {
                        if (presenter != null) {
                            // Only the payload is passed on; the code is dropped after this check.
                            presenter.onGetSuccess(data.getData());
                        }
                    } else {
                        if (presenter != null) {
                            presenter.onGetError("网络异常，请稍后再试");
                        }
                    }
                } catch (Exception e) {
                    if (presenter != null) {
                        presenter.onGetError("网络异常，请稍后再试");
                    }
                    LogUtils.i(TAG, "exception" + e.getStackTrace());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures get the same message as bad replies, so the presenter cannot
                // tell the two apart.
                if (presenter != null) {
                    presenter.onGetError("网络异常，请稍后再试");
                }
            }
        };
        Http.addRequestGet(onRequestListener, url, Request.Method.GET, TAG, map);
    }
}
