/*
 * Registers a new account by POSTing a phone number and password, then reports the response code
 * to the CreatePwdPresenter as success or a readable error. Errors come from three places: a
 * non-zero server code translated by makeDesc, a JSON parse failure reported with the exception
 * text, and a Volley failure reported with its cause or with the error itself.
 */
package com.quarolor.quarolor.login.model;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quarolor.quarolor.login.presenter.CreatePwdPresenter;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.common.ResultCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatePwdModel implements ICreatePwdModel{

    private  CreatePwdPresenter  presenter;

    private  static  final  String TAG = CreatePwdModel.class.getSimpleName();

    /**
     * Form key for the phone number; the password key is written inline.
     */
    private static final  String MOBILE = "mobile";

    public CreatePwdModel(CreatePwdPresenter presenter){
        this.presenter = presenter;
    }


    @Override
    public void onCreatePwd(String phone, String pwd) {

        String Url = "https://api.cloud-storage.example/v2/user";
        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object object) {

                LogUtils.i(TAG,"create pwd success :"+object);
                try {
                    JSONObject  jsonObject = new JSONObject((String)object);

                    int  code = (Integer) jsonObject.get("code");
                    // Only code 0 counts as success; every other code is passed through makeDesc.
                    if(presenter != null && code == 0){
                        presenter.onCreateSuccess();
                    }
                    else  if(presenter != null){
                        presenter.onCreateError(makeDesc(code));
                    }

                } catch (JSONException e) {
                    LogUtils.i(TAG,"exception :"+e.getCause());
                    if(presenter != null){
                        presenter.onCreateError(e.toString());
                    }
                }

            }

            @Override
            public void onErrorResponse(VolleyError response) {
                // Logs the cause of the failed request.
                LogUtils.i(TAG,"create pwd success :"+response.getCause());
                if(presenter != null){
                    // Uses the underlying cause when Volley wrapped one, otherwise the error
                    // itself, so the message is never built from a null cause.
                    presenter.onCreateError(response.getCause() != null ? response.getCause().toString() : response.toString());
                }
            }
        };
        Map<String ,String >map = new HashMap<>();
        map.put(MOBILE,phone);
        map.put("verifyCode","mobile");
        map.put("password",pwd);

        // Plain addRequest with no header map, so this call sends no token.
        Http.addRequest(listener,Url, Request.Method.POST,TAG,map);

    }
    /**
     * Translates the two known registration codes into "user exists" and "verification code
     * wrong"; any other code returns an empty string, so the presenter may receive a blank error.
     */
    private  String makeDesc(int code){
        String  desc = "";
        switch (code){
            case ResultCode.CreatePwd.CREATE_BUT_EXIT:
                desc = "用户存在";
                break;
            case ResultCode.CreatePwd.CREATE_PWD_ERROR:
                desc = "验证码错误";
                break;
        }
        return  desc;
    }
}
