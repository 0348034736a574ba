/*
 * Asks the server to delete a device by serial, using an HTTP DELETE that carries the user's token
 * and id, and reports the outcome to DeleteDevicePresenter. A reply whose JSON code is 0 means
 * success. Any other code is turned into a message by makeDesc. A reply that cannot be parsed and
 * a transport error both give the generic "network error, please try again later" message. Every
 * presenter call is skipped when presenter is null.
 */
package com.quarolor.quarolor.aboutme.module;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quarolor.quarolor.aboutme.presenter.DeleteDevicePresenter;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.common.ResultCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteDeviceModel implements IDeleteDeviceModel {
    public static final String TAG = DeleteDeviceModel.class.getSimpleName();
    public DeleteDevicePresenter presenter;

    public DeleteDeviceModel(DeleteDevicePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDeleteDevice(String serail) {
        // The serial is appended to the path as given, with no encoding.
        String url = "https://api.storage-vendor.example/v2/device/" + serail;
        Map<String, String> map = new HashMap<>();
        map.put("token", LoginManger.getUserToken());
        map.put("id", LoginManger.getUserID());

        Http.OnRequestListener onRequestListener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object response) {
                try {
                    LogUtils.i(TAG, "unconnect device :" + response);
                    JSONObject jsonObject = new JSONObject((String) response);
                    int code = (int) jsonObject.get("code");

                    if (code == 0) {
                        if (presenter != null) {
                            presenter.onDeleteSuccess();
                        }
                    } else {
                        if (presenter != null) {
                            // A code that matches neither known constant gives an empty string, so
                            // the presenter receives an empty message.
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
                if (presenter != null) {
                    presenter.onError("网络异常，请稍后再试");
                }

            }
        };
        Http.addRequestDelete(onRequestListener, url, Request.Method.DELETE, TAG, map);
    }

    /**
     * Maps two ResultCode.DeleteDevice values to messages meaning "device not found" and "not your
     * device"; every other code maps to "".
     */
    private String makeDesc(int code) {
        String result = "";
        if (code == ResultCode.DeleteDevice.NO_DEVICE_ERROR) {
            result = "设备未找到";
        } else if (code == ResultCode.DeleteDevice.UN_BELONG_USER_ERROR) {
            result = "不是您的设备";
        }
        return result;
    }
}
