/*
 * Posts a face-status change to switch.php on the current host and reports success or failure to a
 * MotifyFaceStatusPresenter. The body holds the user id, the connected device serial when known,
 * and the target status. Only a JSON reply with code 0 counts as success, and every other outcome
 * gives the presenter the same fixed error message.
 */
package com.quarolor.quarolor.filetypemanager.module;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quarolor.quarolor.filetypemanager.presenter.MotifyFaceStatusPresenter;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description:修改人脸状态
 */

public class MotifyFaceStatusModule implements IMotifyFaceStatusModule {
    private static final String TAG = MotifyFaceStatusModule.class.getSimpleName();
    /**
     * May be null; each callback checks it before calling, so results are dropped in that case.
     */
    private MotifyFaceStatusPresenter presenter;

    public MotifyFaceStatusModule( MotifyFaceStatusPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void motifyFaceStatus(String serial, int toStatus) {
        String host = Utils.getCurrentUrl();
        String url = "http://" + host + "/switch.php" ;
        Map<String, String> bodMap = new HashMap<String, String>();
        bodMap.put("userid", LoginManger.getUserID());
        if(LoginManger.getConnectDeviceInfo() != null)
            bodMap.put("mac", LoginManger.getConnectDeviceInfo().getSerial());
        // Sent as decimal text, so a toStatus of 1 becomes "1".
        bodMap.put("status", String.valueOf(toStatus));

        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object response) {
                LogUtils.i(TAG, "create pwd success :" + response);
                try {

                    // The cast assumes Volley delivered a String. Any other type throws
                    // ClassCastException, which the catch below reports as an error.
                    JSONObject json = new JSONObject((String) response);
                    int code = json.getInt("code");

                    if(code == 0) {
                        if(presenter != null)
                        presenter.motifyFaceStatusSuccess();
                    } else {
                        if(presenter != null)
                        presenter.motifyFaceStatusError("网络异常，请稍后再试");
                    }
                } catch (Exception e) {
                    LogUtils.i(TAG, "exception :"+ e.getCause());
                    if(presenter != null)
                    presenter.motifyFaceStatusError("网络异常，请稍后再试");
                }
            }

            @Override
            public void onErrorResponse(VolleyError response) {
                LogUtils.i(TAG, "on error response ");
                if (presenter != null) {
                    presenter.motifyFaceStatusError("网络异常，请稍后再试");
                }
            }
        };
        // Unlike the other modules here, this uses addRequestPost, passing the map as the last
        // argument with null in the slot before it.
        Http.addRequestPost(listener, url, Request.Method.POST, TAG, null, bodMap);
    }
}
