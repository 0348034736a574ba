/*
 * Requests the file listing of one cloud-disk entry for the logged-in user and passes the files or
 * an error message to a GetDiskFilePresenter. onGetDiskFile sends a GET with the stored token. The
 * listener parses the reply into CloudDiskData with Gson and calls back once per reply. Callbacks
 * are skipped when the presenter is null.
 */
package com.quarolor.quarolor.aiconnect.model;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quarolor.quarolor.aiconnect.bean.CloudDiskData;
import com.quarolor.quarolor.aiconnect.bean.CloudDiskDetail;
import com.quarolor.quarolor.aiconnect.presenter.GetDiskFilePresenter;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetDiskFileModel implements IGetDiskFileModel {
    private static final String TAG = GetDiskFileModel.class.getSimpleName();
    private GetDiskFilePresenter presenter;

    public GetDiskFileModel(GetDiskFilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onGetDiskFile(String authId, String fileId) {
        // authId and fileId are inserted into the URL as given, so path segments must already be
        // URL-encoded.
        String url = "https://api.storage.example/v1/clouddisk/" + authId + "/files/" + fileId;
        Map<String, String> map = new HashMap<>();
        map.put("token", LoginManger.getUserToken());

        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object object) {
                LogUtils.i(TAG, "get disk file success :" + object);

                try {
                    Gson gson = new Gson();
                    CloudDiskData data = gson.fromJson((String) object, CloudDiskData.class);
                    // The code string is parsed to an int and turned back into text for the zero
                    // test, so a value like "00" counts as success. A non-numeric code throws and
                    // reaches the catch.
                    int code = Integer.valueOf(data.getCode());
                    if (String.valueOf(code).equals(String.valueOf(0))) {
                        if (presenter != null) {
                            // A successful reply without a data object throws here and is reported
                            // through the catch as an error.
                            presenter.onGetSucces(data.getData().getFile());
                        }
                    } else {
                        // Every nonzero code gets the same fixed network message.
                        if (presenter != null)
                            presenter.onGetError("网络异常，请稍后再试...");
                    }
                } catch (Exception e) {
                    LogUtils.i(TAG, "get disk file success but gson exceptin");
                    if (presenter != null)
                        presenter.onGetError("网络异常，请稍后再试...");
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport failures are logged without detail and report the same message as
                // parse failures.
                LogUtils.i(TAG, "get disk file error :");
                if (presenter != null)
                    presenter.onGetError("网络异常，请稍后再试...");
            }
        };
        Http.addRequestGet(listener, url, Request.Method.GET, TAG, map);
    }

    private String makeDesc(String code) {
        String desc = "";
        switch (Integer.valueOf(code)) {
            case 40001:
                desc = "该云盘不存在";
                break;
            case 10007:
                desc = "该云盘不属于该用户";
                break;
            default:
                desc = "网络异常，请稍后再试...";
                break;
        }
        return desc;
    }

    private List<CloudDiskDetail> makeData(String object) {
        return null;
    }
}
