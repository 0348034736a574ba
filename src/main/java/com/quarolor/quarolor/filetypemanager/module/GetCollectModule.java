/*
 * Fetches the collection list from collect.php with a GET request and passes the parsed
 * CollectData to a GetCollectListPresenter. The user id, the connected device's serial and fixed
 * type and status values are put in the query string. A reply with code 0 goes to
 * onGetCollectSuccess; any other code, a parse failure or a network error sends the same fixed
 * message to onGetCollectError.
 */
package com.quarolor.quarolor.filetypemanager.module;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quarolor.quarolor.filetypemanager.presenter.GetCollectListPresenter;
import com.quarolor.utils.bean.CollectData;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class GetCollectModule implements IGetCollectModule {
    private static final String TAG = GetCollectModule.class.getSimpleName();

    private GetCollectListPresenter presenter;

    public GetCollectModule(GetCollectListPresenter getCollectListPresenter) {
        presenter = getCollectListPresenter;
    }

    @Override
    public void getCollect(String mac, String token) {
        String url = "";

        String currentUrl = Utils.getCurrentUrl();

        // The serial is read from LoginManger's connected-device info at call time, so that info
        // must be set before getCollect runs; a null there throws on this line, before any request
        // is queued.
        url = "http://" + currentUrl + "/collect.php?type=type_list" + "&userid="
                + LoginManger.getUserID() + "&status=app" + "&mac="
                + LoginManger.getConnectDeviceInfo().getSerial();
        Map<String, String> param = new HashMap<>();
        param.put("token", token);

        Http.OnRequestListener onRequestListener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object object) {
                LogUtils.i(TAG, "create pwd success :" + object);

                try {
                    Gson gson = new Gson();
                    // The cast assumes the reply is a String; a different type or malformed JSON
                    // is caught below and reported as an error.
                    CollectData collectData = gson.fromJson((String) object, CollectData.class);

                    if (collectData.getCode() == 0) {
                        if (presenter != null)
                            presenter.onGetCollectSuccess(collectData);
                    } else {
                        if (presenter != null)
                            presenter.onGetCollectError("当前网络不可用");
                    }

                } catch (Exception e) {
                    LogUtils.i(TAG, "exception :" + e.getCause());
                    if (presenter != null)
                        presenter.onGetCollectError("当前网络不可用");
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.i(TAG, "on error response ");
                if (presenter != null)
                    presenter.onGetCollectError("当前网络不可用");
            }
        };

        Http.addRequestGet(onRequestListener, url, Request.Method.GET, TAG, null);

    }
}
