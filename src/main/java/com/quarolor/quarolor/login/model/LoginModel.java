/*
 * Logs a user in by POSTing phone, password and a client string, then parses the reply with Gson
 * into LoginInfo. On code 0 it stores the token, phone and user id through LoginManger and then
 * tells the presenter. Other codes are translated by makeDesc. A parse or conversion exception,
 * like a Volley failure, reports the network error string. LoginManger is also the class the
 * change-password and device-list models ask for their token.
 */
package com.quarolor.quarolor.login.model;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.login.presenter.ILoginPresenter;
import com.quarolor.quarolor.login.presenter.LoginPresenter;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.LoginInfo;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.AndroidConfig;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.common.ResultCode;

import java.util.HashMap;
import java.util.Map;

/**
 * Class note :登录model的实现
 */
public class LoginModel implements ILoginModel {

    private ILoginPresenter presenter;

    private static final String TAG = LoginModel.class.getSimpleName();

    private static final String MOBILE = "MOBILE";

    public LoginModel(LoginPresenter  presenter){
        this.presenter = presenter;
    }

    @Override
    public void onLogin(String phone, String pwd) {
        String  Url = "https://api.cloud-storage.example/v2/login";

        Map<String ,String > map  = new HashMap<String, String>();
        // The phone number is sent under the key "user", not a mobile key.
        map.put("user",phone);
        map.put("password",pwd);
        // Logs the phone model and app version code, joined by an underscore.
        LogUtils.i(TAG,AndroidConfig.getPhoneModel()+"_"+AndroidConfig.getVersionCode(GlobalApplication.getInstance()));
        // The client identifier is the phone model and the system version joined by an underscore.
        map.put("client",AndroidConfig.getPhoneModel()+"_"+AndroidConfig.getSystemVersion());
        LogUtils.i(TAG," login :"+phone);
        Http.OnRequestListener onRequestListener =new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object response) {

                LogUtils.i(TAG," login success : "+response.toString());
                Gson  gson = new Gson();
                try{
                    LoginInfo loginInfo = gson.fromJson(response.toString(),LoginInfo.class);
                     // getCode() is converted with Integer.valueOf, so a missing or non-numeric
                     // code throws and ends in the catch with the network error string.
                     int  code = Integer.valueOf(loginInfo.getCode());
                    // If the code is 0 but the presenter is null, neither branch runs and no
                    // credentials are saved.
                    if(code == 0  && presenter!= null){
                        // Runs before onLoginSuccess, so the credentials are already stored when
                        // the presenter is told.
                        saveToken(loginInfo);

                        presenter.onLoginSuccess();
                    }
                    else if(presenter != null){
                        presenter.onLoginError(makeDesc(Integer.valueOf(loginInfo.getCode())));
                    }

                }catch (Exception e){
                    LogUtils.i(TAG,"Gson exception :");

                    if(presenter != null)
                    presenter.onLoginError(GlobalApplication.getInstance().getString(R.string.all_net_work_error));
                }


            }

            @Override
            public void onErrorResponse(VolleyError response) {
                // Volley failures of any kind map to the same network error string as a bad body.
                LogUtils.i(TAG,"login error : ");
                if(presenter != null)
                presenter.onLoginError(GlobalApplication.getInstance().getString(R.string.all_net_work_error));
            }
        };
        Http.addRequest(onRequestListener,Url, Request.Method.POST,TAG,map);

    }

    /**
     * Maps the parameter, user-name, mobile and email error codes to resource strings; an
     * unrecognized code yields an empty string.
     */
    private  String makeDesc(int code){
       String  desc = "";
       switch (code){
           case ResultCode.Login.PARAMS_ERROR :
               desc = GlobalApplication.getInstance().getResources().getString(R.string.params_error);
               break;
           case ResultCode.Login.USER_NAME_ERROR:
               desc = GlobalApplication.getInstance().getResources().getString(R.string.user_name_error);
               break;
           case ResultCode.Login.MOBILE_ERROR:
               desc = GlobalApplication.getInstance().getResources().getString(R.string.phone_error);
               break;
           case ResultCode.Login.EMAILE_ERROR:
               desc = GlobalApplication.getInstance().getResources().getString(R.string.email_error);
               break;
       }
        return  desc;
    }

    /**
     * Reads data.token.token, then data.user for the mobile and id. A missing nested object throws
     * into the caller's catch, which reports a network error, possibly after only some values were
     * saved.
     */
    private  void saveToken(LoginInfo  loginInfo){
        LoginManger.saveUserToken(loginInfo.getData().getToken().getToken());
        LoginManger.saveUserPhone(loginInfo.getData().getUser().getMobile());
        LoginManger.saveUserID(loginInfo.getData().getUser().getId());
        LogUtils.i("DATA","user token saved");
    }
}
