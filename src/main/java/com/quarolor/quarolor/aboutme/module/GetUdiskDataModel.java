/*
 * Requests device info from a device address rather than the cloud API. It picks a base address,
 * builds a deviceInfo.php query with the user id and the device serial, and decodes the reply into
 * FlowData with Gson. On code 0 the whole FlowData, code included, goes to GetUdiskDataPresenter.
 * Any other code, a decode failure, or a transport error gives the generic network-error message.
 * The base address is Utils.getCurrentUrl() when the device matches the currently connected one,
 * and the device's getOrayurl() otherwise.
 */
package com.quarolor.quarolor.aboutme.module;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quarolor.quarolor.aboutme.bean.FlowData;
import com.quarolor.quarolor.aboutme.presenter.GetUdiskDataPresenter;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.utils.Utils;

public class GetUdiskDataModel implements IGetUdiskDataModel {
    private static final String TAG = GetUdiskDataModel.class.getSimpleName();
    private GetUdiskDataPresenter presenter;

    public GetUdiskDataModel(GetUdiskDataPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void geUdiskData(IBigDeviceDetail device) {
        String url = "";
        String baseUrl = "";
        // device must be non-null, because both branches read from it before the later null
        // checks.
        if (GlobalApplication.mCurrentConnectDevice != null) {
            // The serials are compared ignoring case. Example: "ab12" and "AB12" match, so the
            // current connection's address is used.
            if (device.getSerial().equalsIgnoreCase(GlobalApplication.mCurrentConnectDevice.getSerial())) {
                baseUrl = "http://" + Utils.getCurrentUrl();
            } else if (device != null) {
                baseUrl = "http://" + device.getOrayurl();
            }
        } else {
            baseUrl = "http://" + device.getOrayurl();
        }


        if (device != null) {
            url = baseUrl + "/deviceInfo.php?type=info&userid=" + LoginManger.getUserID() + "&mac=" + device.getSerial();
        }

        LogUtils.i(TAG, "url :" + url);
        Http.OnRequestListener onRequestListener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object response) {
                try {
                    LogUtils.i(TAG, "get flow  device :" + response);

                    Gson gson = new Gson();
                    FlowData data = gson.fromJson((String) response, FlowData.class);

                    // Unlike GetFlowModel, the whole FlowData is passed on rather than just its
                    // payload.
                    if (data.getCode() == 0) {
                        if (presenter != null) {
                            presenter.onGetUdiskDataSuccess(data);
                        }
                    } else {
                        if (presenter != null) {
                            presenter.onGetUdiskDataError("网络异常，请稍后再试");
                        }
                    }
                } catch (Exception e) {
                    if (presenter != null) {
                        presenter.onGetUdiskDataError("网络异常，请稍后再试");
                    }
                    LogUtils.i(TAG, "exception" + e.getStackTrace());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (presenter != null) {
                    presenter.onGetUdiskDataError("网络异常，请稍后再试");
                }
            }
        };
        // Everything the request needs is in the URL, so no parameter map is sent.
        Http.addRequestGet(onRequestListener, url, Request.Method.GET, TAG, null);
    }
}
