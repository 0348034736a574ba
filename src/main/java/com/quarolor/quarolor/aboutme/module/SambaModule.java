/*
 * Reads and changes a Samba setting on the connected device by calling deviceInfo.php over plain
 * HTTP, then reports to a SambaContract.Presenter. Both methods pick the host the same way: the
 * address from Utils.getCurrentUrl() if it is non-empty, otherwise the connected device's
 * getOrayurl() value. Both require LoginManger.getConnectDeviceInfo() to be non-null, because the
 * mac parameter is that device's serial, and both send the user token as a header. A JSON reply
 * with code 0 means success. Any other code, a parse failure or a network failure ends in the
 * matching error callback.
 */
package com.quarolor.quarolor.aboutme.module;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quarolor.quarolor.aboutme.presenter.SambaContract;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SambaModule implements SambaContract.Module {

    private static final String TAG = SambaModule.class.getSimpleName();
    /**
     * Header name shared by both requests.
     */
    private static final String TOKEN = "token";

    private SambaContract.Presenter presenter;


    public SambaModule(SambaContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void getSambaStatus(String type) {
        // host stays empty only when there is no current URL and no connected device. That case
        // returns early below, so an empty host never reaches a request.
        String host = "";
        if (!TextUtils.isEmpty(Utils.getCurrentUrl())){
            host = "http://" + Utils.getCurrentUrl();
        }else {
            if (LoginManger.getConnectDeviceInfo() != null){
                host = "http://" + LoginManger.getConnectDeviceInfo().getOrayurl();
            }
        }
        // Here the error callback runs synchronously, before this method returns, unlike the
        // posted callback in setSambaStatus.
        if (LoginManger.getConnectDeviceInfo() == null){
            if (presenter != null){
                presenter.getSambaStatusError();
            }
            return;
        }
        // Parameters are joined without encoding. For example, type "samba", user id 7 and serial
        // AB12 give host + "/deviceInfo.php?type=samba&userid=7&mac=AB12".
        String url = host +
                "/deviceInfo.php?type=" + type +
                "&userid=" + LoginManger.getUserID() +
                "&mac=" + LoginManger.getConnectDeviceInfo().getSerial();
        final Map<String, String> headerMap = new HashMap<>();
        headerMap.put(TOKEN, LoginManger.getUserToken());
        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object result) {
                try {
                    JSONObject obj = new JSONObject((String) result);
                    int code = obj.getInt("code");
                    // Data is read only when the code is 0 and a presenter is set; the status is
                    // taken as the first element of the data array.
                    if (presenter != null && code == 0){
                        // On an empty data array, get(0) throws JSONException, which the catch
                        // below turns into getSambaStatusError.
                        Object status = obj.getJSONArray("data").get(0);
                        presenter.getSambaStatusSuccess((String)status);
                    }else {
                        if (presenter != null){
                            presenter.getSambaStatusError();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (presenter != null){
                        presenter.getSambaStatusError();
                    }
                }
            }
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures report the same error as a bad reply, so the presenter cannot
                // tell them apart.
                if (presenter != null){
                    presenter.getSambaStatusError();
                }
            }
        };
        Http.addRequestGet(listener,url,Request.Method.GET,TAG,headerMap);
    }

    @Override
    public void setSambaStatus(String type, String status, String username, String pwd) {
        String host = "";
        // Same host selection as getSambaStatus; the two must stay in step so reads and writes
        // reach the same device.
        if (!TextUtils.isEmpty(Utils.getCurrentUrl())){
            host = "http://" + Utils.getCurrentUrl();
        }else{
            if (LoginManger.getConnectDeviceInfo() != null){
                host = "http://" + LoginManger.getConnectDeviceInfo().getOrayurl();
            }
        }
        if (LoginManger.getConnectDeviceInfo() == null){
            // Posted rather than called here: the presenter starts its loading state after this
            // returns, and the error callback is what ends it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (presenter != null){
                        presenter.setSambaStatusError();
                    }
                }
            });
            return;
        }
        String url = host +
                "/deviceInfo.php?type=" + type +
                "&userid=" + LoginManger.getUserID() +
                "&mac=" + LoginManger.getConnectDeviceInfo().getSerial();

        // Each optional parameter is added only when non-null, so a caller can send just the
        // status, just the credentials, or both.
        if (status != null){
            // status is appended as given, unlike the name and password below.
            url = url + "&status=" + status;
        }
        // user-entered values are percent-encoded so they cannot add or break query parameters
        if (username != null){
            url = url + "&name=" + Uri.encode(username);
        }
        if (pwd != null){
            url = url + "&pwd=" + Uri.encode(pwd);
        }
        final Map<String, String> headerMap = new HashMap<>();
        headerMap.put(TOKEN, LoginManger.getUserToken());
        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object result) {
                try {
                    JSONObject obj = new JSONObject((String) result);
                    int code = obj.getInt("code");
                    // Success depends only on code 0; no data field is read for a set request.
                    if (presenter != null && code == 0){
                        presenter.setSambaStatusSuccess();
                    }else {
                        if (presenter != null){
                            presenter.setSambaStatusError();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (presenter != null){
                        presenter.setSambaStatusError();
                    }
                }
            }
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley errors and reply errors all end in setSambaStatusError.
                if (presenter != null){
                    presenter.setSambaStatusError();
                }
            }
        };
        Http.addRequestGet(listener,url,Request.Method.GET,TAG,headerMap);
    }
}
