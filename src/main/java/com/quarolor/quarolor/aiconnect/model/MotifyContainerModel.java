/*
 * Sends an update for one container to the server as an HTTP PUT and turns the reply into
 * presenter callbacks. onMotifyContainer first calls initMap to fill the token header and the form
 * body from the bean, then queues the request. Volley later calls the listener, which parses the
 * JSON with Gson. A code of 0 goes to onMotifyContainerSuccesss and any other code to
 * onMotifyContainerError, with a message from makeDesc. The header and body maps are instance
 * fields that are rebuilt on every call.
 */
package com.quarolor.quarolor.aiconnect.model;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quarolor.quarolor.aiconnect.bean.AddContainerBean;
import com.quarolor.quarolor.aiconnect.bean.AddContainerData;
import com.quarolor.quarolor.aiconnect.presenter.MotifyContainerPresenter;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.common.ResultCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MotifyContainerModel implements IMotifyContainerModel {
    private final static String TAG = MotifyContainerModel.class.getSimpleName();
    /**
     * Receives all results; every callback is skipped while this is null.
     */
    private MotifyContainerPresenter presenter;
    private Map<String, String> bodyMap;
    private Map<String, String> headerMap;

    public MotifyContainerModel(MotifyContainerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onMotifyContainer(String containerId, AddContainerBean bean) {
        // The container id becomes the last path segment, so an id of 42 gives a URL ending in
        // /v1/container/42.
        String url = "https://api.cloudstore.example/v1/container/" + containerId;
        // Must run before the request is queued, because the PUT is built from headerMap and
        // bodyMap.
        initMap(bean);
        Http.OnRequestListener listener = new Http.OnRequestListener() {

            @Override
            public void onSuccessResponse(Object object) {
                LogUtils.i(TAG, "motify  container result :" + object);
                try {
                    Gson gson = new Gson();
                    AddContainerData data = gson.fromJson((String) object, AddContainerData.class);
                    int code = Integer.valueOf(data.getCode());
                    // Only code 0 counts as success. Any other code becomes an error whose text
                    // comes from makeDesc.
                    if (presenter != null && code == 0) {
                        presenter.onMotifyContainerSuccesss(data);
                    } else if (presenter != null) {
                        presenter.onMotifyContainerError(makeDesc(code));
                    }
                } catch (Exception e) {
                    if (presenter != null) {
                        presenter.onMotifyContainerError("网络异常，请稍后再试");
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.i(TAG, "motify  container error result :");
                // Transport failures report the same generic message as a parse failure, so the
                // view cannot tell the two apart.
                if (presenter != null) {
                    presenter.onMotifyContainerError("网络异常，请稍后再试");
                }
            }
        };
        Http.addRequestPut(listener, url, Request.Method.PUT, TAG, headerMap, bodyMap);
    }

    private void initMap(AddContainerBean bean) {
        JSONObject object = new JSONObject();
        headerMap = new HashMap<String, String>();
        headerMap.put("token", LoginManger.getUserToken());
        bodyMap = new HashMap<String, String>();
        JSONArray jsonArray = new JSONArray();
        // A null bean or an empty sync-file list leaves the array empty, so syncTarget becomes
        // "[]". Two files a and b give ["a","b"].
        if (bean != null && bean.getSyncFile() != null && bean.getSyncFile().size() > 0) {


            for (int i = 0; i < bean.getSyncFile().size(); i++) {
                jsonArray.put(bean.getSyncFile().get(i));
            }

        }
        // With a null bean the first put throws, the catch only logs, and the request goes out
        // with an empty body.
        try {
            bodyMap.put("deviceId", bean.getDevice());
            // The array travels as JSON text inside a single form field, not as nested form
            // fields.
            bodyMap.put("syncTarget", jsonArray.toString());
            bodyMap.put("savePath", bean.getContainerFile());
            bodyMap.put("authId", bean.getAuthId());
            bodyMap.put("syncInterval", bean.getContainerTime());
            LogUtils.i(TAG, " parames :" + bodyMap.toString());
        } catch (Exception e) {
            LogUtils.i(TAG, "make json exception");
        }
    }

    /**
     * Turns the server's non-zero codes into user-facing Chinese messages. Codes that are not
     * listed yield an empty string, so the view can receive an empty error text.
     */
    private String makeDesc(int code) {
        String desc = "";
        switch (code) {
            case ResultCode.MotifyContainerMsg.PARAMER_ERROR:
                desc = "请求数据格式错误";
                break;
            case ResultCode.MotifyContainerMsg.NO_BELONG_USER_ERROR:
                desc = "设备或container不属于该用户";
                break;
            case ResultCode.MotifyContainerMsg.CONTAINER_ERROR:
                desc = "container不存在";
                break;
            case ResultCode.MotifyContainerMsg.DISK_ERRO:
                desc = "云盘设备没找到";
                break;
            default:
                break;
        }

        return desc;
    }
}
