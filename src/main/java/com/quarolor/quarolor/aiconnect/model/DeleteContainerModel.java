/*
 * Deletes a container on the remote storage service and reports the outcome to a
 * DeleteContainerPresenter. deleteContainer builds the request from the container id and the
 * logged-in user's token, then sends it through Http. The anonymous listener turns the reply into
 * one success or error callback, and makeDesc maps a nonzero result code to a message. Every
 * callback is skipped when the presenter is null.
 */
package com.quarolor.quarolor.aiconnect.model;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quarolor.quarolor.aiconnect.presenter.DeleteContainerPresenter;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.common.ResultCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteContainerModel implements IDeleteContainerModel {
    private static final String TAG = DeleteContainerModel.class.getSimpleName();
    private DeleteContainerPresenter presenter;

    public DeleteContainerModel(DeleteContainerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void deleteContainer(String containerId) {
        // The id is appended to the path exactly as given, so an empty id leaves the URL ending at
        // the bare container path.
        String url = "https://api.storage.example/v1/container/" + containerId;
        Map<String, String> map = new HashMap<>();
        map.put("token", LoginManger.getUserToken());

        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object object) {
                LogUtils.i(TAG, "on delete container success :" + object);
                try {
                    JSONObject jsonObject = new JSONObject((String) object);
                    // Only code 0 counts as success. Any other code, or code 0 with a null
                    // presenter, falls to the else branch, which calls back only when a presenter
                    // exists.
                    int code = (int) jsonObject.get("code");
                    if (presenter != null && code == 0) {
                        presenter.onDeleteContainerSuccess();
                    } else {
                        if (presenter != null)
                            presenter.onDeleteContainerErrot(makeDesc(code));
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or that lacks a code field, yields the fixed
                    // network-error message rather than a code-specific one.
                    if (presenter != null)
                        presenter.onDeleteContainerErrot("网络异常，请稍后再试");
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.i(TAG, "on delete container error :");
                if (presenter != null)
                    presenter.onDeleteContainerErrot("网络异常，请稍后再试");
            }
        };
        Http.addRequestDelete(listener, url, Request.Method.DELETE, TAG, map);
    }

    /**
     * Codes other than the two listed ResultCode constants return an empty string, so the
     * presenter can receive a blank error text.
     */
    private String makeDesc(int code) {
        String desc = "";
        switch (code) {
            case ResultCode.DeleteContainer.NO_CONTAINER_CODE:
                desc = "container不存在";
                break;
            case ResultCode.DeleteContainer.NO_USER_CODE:
                desc = "设备或container不属于该用户";
                break;
        }
        return desc;
    }
}
