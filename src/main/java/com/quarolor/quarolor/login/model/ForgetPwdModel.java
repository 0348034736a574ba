/*
 * Resets a password for a phone number by POSTing mobile and new password, without a token, to the
 * same path the change-password flow calls with PUT. The response code is read from JSON: 0
 * signals success, and the same-password code gets its own message. Every other outcome, including
 * parse and network failures, reports one generic "change failed, try again later" text.
 */
package com.quarolor.quarolor.login.model;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quarolor.quarolor.login.presenter.ForegtPwdPresenter;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.common.ResultCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdModel implements IForgetPwdModel{

    private  ForegtPwdPresenter  presenter;

    public  static  final  String TAG = ForgetPwdModel.class.getSimpleName();

    public ForgetPwdModel(ForegtPwdPresenter presenter){
        this.presenter = presenter;
    }
    @Override
    public void onForget(String pwd, String phone) {

        String Url = "https://api.cloud-storage.example/v1/user/password";
        Http.OnRequestListener onRequestListener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object response) {
                LogUtils.i(TAG,"on success response :"+response);
                try {
                    JSONObject  jsonObject = new JSONObject((String)response);
                    int  code = (Integer) jsonObject.get("code");
                    // Success is checked before the presenter, so a null presenter silently drops
                    // the result.
                    if(code ==0 ){
                        if(presenter != null){
                            presenter.onForgetSuccess();
                        }
                    }
                    else if(code == ResultCode.RegisterCode.SAME_PWD_AGSIN){
                        if(presenter != null){
                            presenter.onForgetError("新密码不能与旧密码相同");
                        }

                    }
                    else if( presenter != null){
                        presenter.onForgetError("修改密码失败，请稍后再试...");
                    }

                } catch (JSONException e) {
                    if(presenter != null){
                        presenter.onForgetError("修改密码失败，请稍后再试...");
                    }

                    LogUtils.i(TAG,"exception"+e.getStackTrace());
                }

            }

            // A network failure also gives the generic failure text, unlike the change-password
            // flow, which names the network as the cause.
            @Override
            public void onErrorResponse(VolleyError response) {
                if(presenter != null)
                presenter.onForgetError("修改密码失败，请稍后再试...");
                LogUtils.i("TAG","on error response :");
            }
        };

        Map<String ,String >map = new HashMap<>();
        map.put("mobile",phone);
        map.put("password",pwd);
        map.put("verifyCode","mobile");

        Http.addRequest(onRequestListener,Url, Request.Method.POST,TAG,map);
    }
}
