/*
 * Creates a sync container on the server from an AddContainerBean and reports the outcome to
 * AddContainerPresenter. addContainer builds the path from authId, then initMap fills the shared
 * headerMap and bodyMap fields. These fields are replaced on each call and must be filled before
 * the POST is queued. The listener parses the reply with Gson and maps it to success or to a
 * message. A code of 0 means success, known error codes get specific texts from makeDesc, and
 * parse or network failures get the generic retry text.
 */
package com.quarolor.quarolor.aiconnect.model;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quarolor.quarolor.aiconnect.bean.AddContainerBean;
import com.quarolor.quarolor.aiconnect.bean.AddContainerData;
import com.quarolor.quarolor.aiconnect.presenter.AddContainerPresenter;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.common.ResultCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddContainerModel implements IAddContainerModel {
    private static final String TAG = AddContainerModel.class.getSimpleName();
    /**
     * Every callback checks this for null, so setting it to null makes later replies be dropped
     * silently.
     */
    public AddContainerPresenter presenter;
    private Map<String, String> headerMap;
    private Map<String, String> bodyMap;

    public AddContainerModel(AddContainerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void addContainer(AddContainerBean bean) {
        String url = "https://api.cloudbox.example/v1/clouddisk/" + bean.getAuthId() + "/container";
        initMap(bean);
        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object object) {
                LogUtils.i(TAG, "add container result :" + object);

                try {
                    Gson gson = new Gson();
                    AddContainerData data = gson.fromJson((String) object, AddContainerData.class);
                    // The code arrives as a string; a missing or non-numeric code, or a null data
                    // object from an empty reply, throws here and ends in the catch with the
                    // generic message.
                    int code = Integer.valueOf(data.getCode());
                    if (presenter != null && code == 0) {
                        presenter.addContainerSuccess(data);
                    } else if (presenter != null) {
                        presenter.addContainerError(makeDesc(code));
                    }


                } catch (Exception e) {
                    if (presenter != null) {
                        presenter.addContainerError("网络异常，请稍后再试");
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (presenter != null) {
                    presenter.addContainerError("网络异常，请稍后再试");
                }
            }
        };
        Http.addRequestPost(listener, url, Request.Method.POST, TAG, headerMap, bodyMap);
    }

    /**
     * Rebuilds both maps from scratch, so nothing from a previous request leaks into the next one.
     * The token header comes from the current login.
     */
    private void initMap(AddContainerBean bean) {
        JSONObject object = new JSONObject();

        headerMap = new HashMap<>();
        headerMap.put("token", LoginManger.getUserToken());

        bodyMap = new HashMap<>();
        JSONArray array = new JSONArray();
        // Copies entries in order; for example, syncFile ["a","b"] yields syncTarget ["a","b"] as
        // JSON text, and null or empty gives [].
        if (bean != null && bean.getSyncFile() != null && bean.getSyncFile().size() > 0) {
            for (int i = 0; i < bean.getSyncFile().size(); i++) {
                array.put(bean.getSyncFile().get(i));
            }
        }
        try {
            bodyMap.put("deviceId", bean.getDevice());
            bodyMap.put("syncTarget", array.toString());
            bodyMap.put("savePath", bean.getContainerFile());
            bodyMap.put("authId", bean.getAuthId());
            bodyMap.put("syncInterval", bean.getContainerTime());
            LogUtils.i(TAG, "device id " + bean.getDevice() + "  " + object.toString() + bodyMap.toString());

        } catch (Exception e) {
            LogUtils.i(TAG, "make json exception");
        }
    }

    /**
     * Turns a non-zero server code into user text. Codes that match none of the three
     * ResultCode.Container constants, for example an unexpected 500, fall to the generic network
     * message.
     */
    private String makeDesc(int code) {
        String desc = "";
        switch (code) {
            case ResultCode.Container.ERROR_PARAMERS:
                desc = "参数不全";
                break;
            case ResultCode.Container.NO_USER_CODE:
                desc = "不属于该用户";
                break;
            case ResultCode.Container.NO_FOUND_ERROR:
                desc = "没有找到";
                break;
            default:
                desc = "网络异常，请稍后再试";
                break;
        }
        return desc;
    }
}
