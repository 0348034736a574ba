/*
 * Sends a new state for one container to the server and reports back to
 * ChangedContainerStatusPresenter. The container id goes in the path and the state goes as a form
 * field, with the login token as a header. The reply is read with org.json, and only code 0 counts
 * as success. A non-zero code, an unparsable reply and a network failure all report the same
 * generic message.
 */
package com.quarolor.quarolor.aiconnect.model;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quarolor.quarolor.aiconnect.presenter.ChangedContainerStatusPresenter;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangedContainerStatusModel implements IChangedContainerStatusModel {
    private static final String TAG = ChangedContainerStatusModel.class.getSimpleName();
    private ChangedContainerStatusPresenter presenter;

    public ChangedContainerStatusModel(ChangedContainerStatusPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void changedContainerStatus(String containerId, String status) {
        String url = "https://api.cloudbox.example/v1/clouddisk/container/state/" + containerId;
        // Both maps are local, so each call builds its own request and concurrent calls share no
        // state.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("token", LoginManger.getUserToken());
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("state", status);
        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object object) {
                LogUtils.i(TAG, "changed container status success :" + object);
                try {
                    JSONObject jsonObject = new JSONObject((String) object);
                    // getInt throws if code is missing or not numeric, and the catch below turns
                    // that into the same error as a non-zero code.
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        if (presenter != null) {
                            presenter.changedContainerSuccess();
                        }
                    } else {
                        if (presenter != null) {
                            presenter.changedContainerError("网络异常，请稍后再试．．．");
                        }
                    }
                } catch (Exception e) {
                    if (presenter != null) {
                        presenter.changedContainerError("网络异常，请稍后再试．．．");
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley failures such as timeouts or HTTP error statuses arrive here rather than
                // in onSuccessResponse.
                LogUtils.i(TAG, "changed container status error :");
                if (presenter != null) {
                    presenter.changedContainerError("网络异常，请稍后再试．．．");
                }
            }
        };
        Http.addRequestPost(listener, url, Request.Method.POST, TAG, headerMap, bodyMap);
    }
}
