/*
 * Fetches the detail page for one scene category from pics.php and forwards the raw reply to a
 * SceneDetailsPresenter. The request matches the person detail request in GetPeopleDetailsModule,
 * except that type is 3 instead of 2 and class holds the scene name.
 */
package com.quarolor.quarolor.filetypemanager.module;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quarolor.quarolor.filetypemanager.presenter.SceneDetailsPresenter;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class ScenceDetailDataModule {
    private final String TAG = ScenceDetailDataModule.class.getSimpleName();
    /**
     * Not null-checked in either callback, so it has to be set for replies to be handled.
     */
    private SceneDetailsPresenter mPresenter;

    public ScenceDetailDataModule(SceneDetailsPresenter presenter) {
        mPresenter = presenter;
    }

    public void getScenceDetailData(String scence) {
        String host = Utils.getCurrentUrl();
        String url = "http://" + host + "/pics.php";
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginManger.getUserID());
        // The mac key is omitted when no connected device info exists.
        if(LoginManger.getConnectDeviceInfo() != null) {
            map.put("mac", LoginManger.getConnectDeviceInfo().getSerial());
        }
        //scene type
        map.put("type", "3");
        //page type
        map.put("page", "detail");
        //scene
        map.put("class", scence);
        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object response) {
                LogUtils.i(TAG, "get data success :" + response.toString());
                // Not parsed here; false marks success, and the presenter reads the JSON.
                mPresenter.getScenceDetailDataResult(response.toString(), false);
            }

            @Override
            public void onErrorResponse(VolleyError response) {
                // The error text is the Volley message, which can be null.
                mPresenter.getScenceDetailDataResult(response.getMessage(), true);
            }
        };
        Http.addRequest(listener, url, Request.Method.POST, TAG, map);
    }
}
