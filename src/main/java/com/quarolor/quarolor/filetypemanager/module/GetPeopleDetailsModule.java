/*
 * Sends two kinds of POST requests to the pics.php script on the host returned by
 * Utils.getCurrentUrl: one fetches the detail page for a person group, and the other renames a
 * picture. Both build a form map holding the logged-in user id, the connected device serial when
 * one is known, and keys specific to the page, then hand a listener to Http.addRequest. Every
 * result reaches the PeopleDetailsPresenter given to the constructor as a text plus a boolean that
 * is true for an error.
 */
package com.quarolor.quarolor.filetypemanager.module;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quarolor.quarolor.filetypemanager.presenter.PeopleDetailsPresenter;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPeopleDetailsModule {
    private final String TAG = GetPeopleDetailsModule.class.getSimpleName();
    /**
     * Receives every result and is never null-checked in the callbacks, so a null presenter here
     * would throw when the reply arrives.
     */
    private PeopleDetailsPresenter mPresenter;

    public GetPeopleDetailsModule(PeopleDetailsPresenter presenter) {
        mPresenter = presenter;
    }

    public void getPeopleDetails(String pid) {
        String host = Utils.getCurrentUrl();
        String url = "http://" + host + "/pics.php";
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginManger.getUserID());
        // When no device info is present, the mac key is left out entirely rather than sent empty.
        if(LoginManger.getConnectDeviceInfo() != null) {
            map.put("mac", LoginManger.getConnectDeviceInfo().getSerial());
        }
        //people type
        map.put("type", "2");
        //page type
        map.put("page", "detail");
        //people id
        map.put("class", pid);
        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object response) {
                LogUtils.i(TAG, "get data success :" + response.toString());
                // The raw body is forwarded without parsing, so the presenter is the one that
                // reads the JSON.
                mPresenter.getPeopleDetailResult(response.toString(), false);
            }

            @Override
            public void onErrorResponse(VolleyError response) {
                // On a transport failure, the Volley error message is passed as the text, and that
                // message can be null.
                mPresenter.getPeopleDetailResult(response.getMessage(), true);
            }
        };
        Http.addRequest(listener, url, Request.Method.POST, TAG, map);
    }
    /**
     * Asks the server to rename picture pid to name. Unlike getPeopleDetails, the reply is parsed
     * here, and only a code of 0 counts as success.
     */
    public void changePictureName(String pid,String name) {
        String host = Utils.getCurrentUrl();
        String url = "http://" + host + "/pics.php";
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginManger.getUserID());
        if(LoginManger.getConnectDeviceInfo() != null) {
            map.put("mac", LoginManger.getConnectDeviceInfo().getSerial());
        }
        //people type
        map.put("type", "2");
        //page type
        map.put("page", "picture");
        //picture id
        map.put("id", pid);
        map.put("act", "rename");
        map.put("name",name);
        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object response) {
                int code = 0;
                try {
                    JSONObject json = new JSONObject(response.toString());
                    code = json.getInt("code");
                    // A code of 0 maps to a fixed success message. Any other code, for example 1,
                    // sends the whole raw reply as the error text.
                    if(code == 0) {
                        mPresenter.getChangePictureNameResult("命名成功",false);

                    } else {
                        mPresenter.getChangePictureNameResult(response.toString(),true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mPresenter.getChangePictureNameResult(e.getMessage(),true);

                }
            }

            @Override
            public void onErrorResponse(VolleyError response) {
                mPresenter.getChangePictureNameResult(response.getMessage(),true);
            }
        };
        Http.addRequest(listener, url, Request.Method.POST, TAG, map);
    }


}
