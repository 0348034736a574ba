/*
 * Looks up one container by id for the logged-in user and reports a parsed ContainerData or a
 * message to a GetContainerPresenter. getContainer sends a GET carrying the stored user token. The
 * listener parses the reply with Gson, and makeDesc turns known failure codes into text. Callbacks
 * are skipped when the presenter is null.
 */
package com.quarolor.quarolor.aiconnect.model;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quarolor.quarolor.aiconnect.presenter.GetContainerPresenter;
import com.quarolor.utils.bean.ContainerData;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.common.ResultCode;

import java.util.HashMap;
import java.util.Map;

public class GetContainerModel implements IGetContainerModel {
    private static final String TAG = GetContainerModel.class.getSimpleName();
    private GetContainerPresenter presenter;

    public GetContainerModel(GetContainerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void getContainer(String id) {
        // The id is appended unencoded after the auth path segment.
        String url = "https://api.storage.example/v1/container/auth/" + id;
        Map<String, String> map = new HashMap<>();
        map.put("token", LoginManger.getUserToken());

        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object object) {
                LogUtils.i(TAG, "get container success :" + object);

                try {
                    Gson gson = new Gson();
                    ContainerData data = gson.fromJson((String) object, ContainerData.class);
                    // The code is matched case-insensitively against "0". Any other code is parsed
                    // as an integer for makeDesc, so a non-numeric code throws
                    // NumberFormatException and falls to the catch, which gives the network
                    // message.
                    if (presenter != null && data.getCode().equalsIgnoreCase("0")) {
                        presenter.onGetContainerSuccess(data);
                    } else {
                        if (presenter != null)
                            presenter.onGetContainerError(makeDesc(Integer.valueOf(data.getCode())));
                    }

                } catch (Exception e) {
                    LogUtils.i(TAG, " gson error ");
                    if (presenter != null)
                        presenter.onGetContainerError("网络异常，请稍后再试");
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.i(TAG, " get container error :" );
                if (presenter != null)
                    presenter.onGetContainerError("网络异常，请稍后再试");
            }
        };

        Http.addRequestGet(listener, url, Request.Method.GET, TAG, map);

    }

    /**
     * Only the token and container constants from ResultCode map to text. Every other code returns
     * an empty string.
     */
    private String makeDesc(int code) {
        String desc = "";
        switch (code) {
            case ResultCode.GetContainerMsg.TOKEN_ERROR:
                desc = "token过期";
                break;
            case ResultCode.GetContainerMsg.CONTAINER_ERROR:
                desc = "container不存在";
                break;
        }
        return desc;
    }
}
