/*
 * Submits a task for a device serial, built from a Track's id, download URL and title, to the
 * server. The token is sent both as a query parameter and as a header. The reply's code decides
 * the outcome: 0 calls onCommitSuccess. Anything else, including a malformed reply or a network
 * error, calls onCommitError with the generic retry message.
 */
package com.quarolor.quarolor.aiconnect.model;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quarolor.quarolor.aiconnect.presenter.CommitTaskPresenter;
import com.quarolor.quarolor.aiconnect.presenter.ICommitTaskPresenter;
import com.quarolor.utils.http.Http;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommitTaskModel implements ICommitTaskModel {
    private static final String MOBILE = "MOBILE";
    private static final String TAG = CommitTaskModel.class.getSimpleName();
    /**
     * Held through the interface type, though the constructor accepts only the concrete
     * CommitTaskPresenter.
     */
    private ICommitTaskPresenter presenter;

    public CommitTaskModel(CommitTaskPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void commitTask(String serial, String token, Track track) {
        String url = "https://api.cloudbox.example/v2/cloud/xmly/create/task/" + serial + "?token=" + token;
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("token", token);
        Log.i(TAG, " login   seial :" + serial);

        Map<String, String> bodyMap = new HashMap<>();
        // The numeric id is turned into text by string concatenation because the body map holds
        // only strings.
        bodyMap.put("id", track.getDataId() + "");
        bodyMap.put("url",track.getDownloadUrl());
        bodyMap.put("filename",track.getTrackTitle());
        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object object) {
                Log.i(TAG, " login success : " + object.toString());

                try {
                    JSONObject jsonObject = new JSONObject((String) object);
                    // A non-JSON reply or a missing code throws here and is handled like a
                    // server-side failure in the catch.
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        if (presenter != null) {
                            presenter.onCommitSuccess();
                        }
                    } else {
                        if (presenter != null) {
                            presenter.onCommitError("网络异常，请稍后再试...");
                        }
                    }
                } catch (Exception e) {
                    if (presenter != null) {
                        presenter.onCommitError("网络异常，请稍后再试...");
                    }
                    Log.i(TAG, "Gson exception :");
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (presenter != null) {
                    presenter.onCommitError("网络异常，请稍后再试...");
                }
                Log.i(TAG, "login error : ");
            }
        };
        Http.addRequestPost(listener, url, Request.Method.POST, TAG, headerMap, bodyMap);
    }
}
