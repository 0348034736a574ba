/*
 * Sends the device-bind request to the server and turns the reply into presenter callbacks.
 * bindDevice builds the request from the device MAC and the current login token and posts it
 * through Http. The listener then reports either onBindSuccess or onBindError with a code string.
 * Results reach the view only through the presenter passed at construction.
 */
package com.quarolor.quarolor.binddevice.module;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quarolor.quarolor.binddevice.presenter.IBindDevicePresenter;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.common.ResultCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定设备
 */

public class BindDeviceModel implements IBindDeviceModel {

    private static final String TAG = BindDeviceModel.class.getSimpleName();

    /**
     * Callback target supplied by the presenter, which receives every bind outcome.
     */
    private IBindDevicePresenter presenter;

    private static final String LOCALUSER = "localUser";
    private static final String LOCALPWD = "localPassword";
    private static final String TOKEN = "userToken";

    /**
     * 构造函数
     * @param presenter 主持
     */
    public BindDeviceModel(IBindDevicePresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void bindDevice(String mac) {
        // The MAC goes into the path and the user token into the query string; the token is also
        // sent as a parameter below.
        String url = "https://api.storage-vendor.example/v2/device/"+mac+"/bind3?token="+ LoginManger.getUserToken();
        LogUtils.i(TAG,"bind msc :"+mac);

        Map<String ,String> map = new HashMap<>();
        map.put(TOKEN,LoginManger.getUserToken());
        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object object) {
                LogUtils.i(TAG,"bind device success :"+object);
                try {
                    JSONObject jsonObject = new JSONObject((String)object);
                    // Only a code of 0 counts as success; any other value, such as 3, is passed on
                    // as the string "3" to onBindError.
                    int code = (int)jsonObject.get("code");
                    if (presenter!=null&&code==0) {
                        if (presenter!=null) {
                            presenter.onBindSuccess();
                        }
                    }else {
                        if (presenter!=null) {
                            presenter.onBindError(String.valueOf(code));
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON or has no code field gets the same
                    // SOCKET_ERROR code as a network failure.
                    presenter.onBindError(String.valueOf(ResultCode.BindDevice.SOCKET_ERROR));
                    LogUtils.i(TAG,"exception :"+e.getCause());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure collapses to SOCKET_ERROR, so the view cannot tell failure
                // kinds apart.
                if (presenter!=null) {
                    presenter.onBindError(String.valueOf(ResultCode.BindDevice.SOCKET_ERROR));
                }
            }
        };
        Http.addRequestPost(listener, url, Request.Method.POST,TAG,map,null);
    }
}
