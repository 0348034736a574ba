/*
 * Changes the logged-in user's password. It sends a PUT request that carries the stored user token
 * as a header and the new password in the body, then turns the server's JSON "code" into a
 * presenter callback. The presenter given to the constructor receives every result: changedPwd
 * builds the request, and the anonymous listener reports back later on each success or error
 * response.
 */
package com.quarolor.quarolor.login.model;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quarolor.quarolor.login.presenter.ChangedPwdPresenter;
import com.quarolor.quarolor.login.presenter.IChangedPwdPresenter;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.common.ResultCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class note :修改密码Model接口实现
 */

public class ChangedPwdModel implements IChangedPwdModel{

    public   IChangedPwdPresenter  presenter;
    public static final   String  TAG =  ChangedPwdModel.class.getSimpleName();
    /**
     * Body key under which the new password is sent.
     */
    public   static  final  String PWD = "password";
    public   ChangedPwdModel(ChangedPwdPresenter  presenter){
        this.presenter = presenter;
    }
    @Override
    public void changedPwd(String pwd) {
        String  Url = "https://api.cloud-storage.example/v1/user/password";
        Map<String ,String > mHeaderMap = new HashMap<String, String>();
        // The token is read when changedPwd runs, so it must be called after a login has saved one
        // through LoginManger.
        mHeaderMap.put("token",LoginManger.getUserToken());
        Map<String ,String > mRequestBodyMap = new HashMap<String, String>();
        mRequestBodyMap.put(PWD,pwd);
        Http.OnRequestListener onRequestListener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object response) {
                LogUtils.i(TAG,"on success response :"+response);
                try {
                    JSONObject jsonObject = new JSONObject((String)response);
                     int code = (Integer) jsonObject.get("code");
                    // Code 0 means success; any other code except the same-password code yields
                    // the generic "change failed, try again later" message.
                    if(code  == 0 &&  presenter != null){
                        presenter.onChangedSuccess();
                    }
                    else if(code == ResultCode.RegisterCode.SAME_PWD_AGSIN){
                        presenter.onCHangedError("新密码不能与旧密码相同");
                    }
                    else if(presenter != null){
                        presenter.onCHangedError("修改密码失败，请稍后再试...");
                    }

                } catch (JSONException e) {
                    if(presenter != null){
                        presenter.onCHangedError("网络连接异常，导致修改密码错误，请稍后再试．．．");
                    }
                    LogUtils.i(TAG,"exception :"+e.getCause());
                }

            }

            // Transport failures get the same network-error message as a malformed body, so the
            // user sees one text for both.
            @Override
            public void onErrorResponse(VolleyError response) {
                if(presenter != null){
                    presenter.onCHangedError("网络连接异常，导致修改密码错误，请稍后再试．．．");
                }
                LogUtils.i(TAG,"on error rsponse ");
            }
        };
        Http.addRequestPut(onRequestListener,Url, Request.Method.PUT,TAG,mHeaderMap,mRequestBodyMap);
    }
}
