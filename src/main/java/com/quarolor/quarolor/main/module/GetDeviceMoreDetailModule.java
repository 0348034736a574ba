/*
 * Fetches extra details for one device from a server whose address comes from Utils.getCurrentUrl,
 * and reports the outcome to a GetDeviceMoreDetailPresenter. The GET request carries the user id
 * and device mac in its query. The success listener maps the body to DeviceMoreDetailInfo and
 * passes its data on when the code is "0". Every other path ends in onGetDeviceMoreDetailError
 * with a localized message: the device-list error text for a non-zero code or a parse failure, and
 * the network error text when the request fails.
 */
package com.quarolor.quarolor.main.module;

import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.main.bean.DeviceMoreDetailInfo;
import com.quarolor.quarolor.main.presenter.GetDeviceMoreDetailPresenter;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.utils.Utils;

public class GetDeviceMoreDetailModule implements IGetDeviceMoreDetailModule {
    private static final String TAG = GetDeviceMoreDetailModule.class.getSimpleName();
    private GetDeviceMoreDetailPresenter presenter;

    public GetDeviceMoreDetailModule(GetDeviceMoreDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onGetDeviceMoreDetail(String userID, String mac) {
        // Both values go through Uri.encode, so characters such as & or spaces in the id or mac
        // can't break the query string. The server address is inserted as is, over plain http.
        String url = "http://" + Utils.getCurrentUrl() + "/deviceInfo.php?userid=" + Uri.encode(userID) + "&mac=" + Uri.encode(mac) + "&type=device";
        LogUtils.i(TAG, "module :" + url);
        Http.OnRequestListener onRequestListener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object object) {
                Log.i(TAG, "get device detail success :" + object);
                try {
                    try {
                        Gson gson = new Gson();
                        DeviceMoreDetailInfo deviceMoreDetailInfo = gson.fromJson((String) object, DeviceMoreDetailInfo.class);
                        // The code is compared as a string. A reply code of "0" succeeds, any
                        // other value goes to the error branch, and a missing code makes getCode
                        // return a value that fails here and lands in the catch below.
                        if (deviceMoreDetailInfo.getCode().equals(String.valueOf(0))) {
                            if (presenter != null) {
                                presenter.onGetDeviceMoreDetailSuccess(deviceMoreDetailInfo.getData());
                            }
                        } else {
                            if (presenter != null) {
                                if (presenter != null) {
                                    presenter.onGetDeviceMoreDetailError(GlobalApplication.getInstance().getString(R.string.get_device_list_error));
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.i(TAG, "gson exception :");
                        if (presenter != null) {
                            presenter.onGetDeviceMoreDetailError(GlobalApplication.getInstance().getString(R.string.get_device_list_error));

                        }
                    }
                } catch (Exception e) {
                    if (presenter != null) {
                        presenter.onGetDeviceMoreDetailError(GlobalApplication.getInstance().getString(R.string.get_device_list_error));
                    }

                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.i(TAG, "get device on error response :");
                if (presenter != null) {
                    presenter.onGetDeviceMoreDetailError(GlobalApplication.getInstance().getString(R.string.all_net_work_error));
                }

            }
        };
        // No body parameters are sent, because everything the server needs is already in the URL.
        Http.addRequest(onRequestListener, url, Request.Method.GET, TAG, null);
    }
}
