/*
 * Asks the server to delete a cloud-disk binding with an HTTP DELETE and reports the outcome to
 * the presenter. unBind puts the login token into a fresh header map and queues the request. The
 * listener reads the integer code from the JSON reply: 0 calls unBindSuccess, and anything else
 * calls unBindError with a message from makeDesc. Transport failures and unreadable replies both
 * produce the generic network-error message.
 */
package com.quarolor.quarolor.aiconnect.model;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quarolor.quarolor.aiconnect.presenter.UnBindCloudDiskPresenter;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.common.ResultCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnBindCloudDiskModel implements IUnBindCloudDiskModel {
    private final static String TAG = UnBindCloudDiskModel.class.getSimpleName();
    private UnBindCloudDiskPresenter presenter;

    public UnBindCloudDiskModel(UnBindCloudDiskPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void unBind(String authId, String deviceId) {
        // authId is appended as the final path segment of the delete URL.
        String url = "https://api.cloudstore.example/v1/clouddisk/delete/" + authId;
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", LoginManger.getUserToken());
        Http.OnRequestListener listener = new Http.OnRequestListener() {

            @Override
            public void onSuccessResponse(Object object) {
                LogUtils.i(TAG, "unbind  cloud disk  result :" + object);
                try {
                    // A body that is not JSON, or that lacks a code field, throws JSONException
                    // and falls to the generic message below.
                    JSONObject json = new JSONObject((String) object);
                    int code = (Integer) json.get("code");
                    if (presenter != null && code == 0) {
                        presenter.unBindSuccess();
                    } else if (presenter != null) {
                        presenter.unBindError(makeDesc(code));
                    }
                } catch (JSONException e) {
                    if (presenter != null) {
                        presenter.unBindError("网络异常，请稍后再试");
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (presenter != null) {
                    presenter.unBindError("网络异常，请稍后再试");
                }
            }
        };
        Http.addRequestDelete(listener, url, Request.Method.DELETE, TAG, map);
    }

    /**
     * Only two ownership and lookup codes get a message; any other non-zero code returns an empty
     * string.
     */
    private String makeDesc(int code) {
        String desc = "";
        switch (code) {
            case ResultCode.UnBindDeviceBYContainer.UN_BELONG_USER_ERROR:
                desc = "设备或container不属于该用户";
                break;
            case ResultCode.UnBindDeviceBYContainer.NO_DEVICE_ERROR:
                desc = "设备未找到";
                break;
            default:
                break;
        }
        return desc;
    }
}
