/*
 * Requests an SMS verification code for a phone number and reports the server's JSON code to the
 * presenter. An integer type chooses the endpoint path. makeDesc turns four known error codes into
 * localized strings from app resources. Parse failures and network failures both use the general
 * network error string.
 */
package com.quarolor.quarolor.login.model;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.login.presenter.IGetVerifyCodePresenter;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.common.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVerifyCodeModel implements IGetVerifyCodeModel{

    private static final  String TAG  =  GetVerifyCodeModel.class.getSimpleName();

    private  IGetVerifyCodePresenter presenter;

    public GetVerifyCodeModel(IGetVerifyCodePresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void getVerifyCode(String phone, int type) {
        // Any type outside 1 to 5 leaves this empty, and the empty address is still passed to
        // Http.addRequest.
        String Url = "";
        if (type == 2){
            Url = "https://api.cloud-storage.example/v2/verifycode/mobile/changepwd/"+phone;
        }

        else if(type == 1){
            Url = "https://api.cloud-storage.example/v2/verifycode/mobile/register/"+phone;
        }
        else if(type == 3){
            Url = "https://api.cloud-storage.example/v2/verifycode/mobile/newmobile/"+phone;
        }else if(type == 4){
            Url = "https://api.cloud-storage.example/v2/verifycode/mobile/bindmobile/"+phone;
        }
        else if(type == 5){
            // Same path as type 2, so both types reach the identical endpoint.
            Url = "https://api.cloud-storage.example/v2/verifycode/mobile/changepwd/"+phone;
        }

        LogUtils.i(TAG,"请求地址"+Url);

        Http.OnRequestListener onRequestListener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object response) {

                LogUtils.i(TAG,response.toString());

                // With no presenter the response is only logged and never parsed.
                if(presenter != null){
                    try{
                        JSONObject jsonObject = new JSONObject((String)response);
                        // Code 0 is success; any other value goes through makeDesc to pick the
                        // error text.
                        int code = (Integer) jsonObject.get("code");
                        if(code == 0){
                            presenter.onSuccess();
                        }else {
                            presenter.onError(makeDesc(code));
                        }
                    }catch  (JSONException e){
                        if(presenter != null){
                            presenter.onError(GlobalApplication.getInstance().getResources().getString(R.string.all_net_work_error));
                        }
                    }



                }
            }

            @Override
            public void onErrorResponse(VolleyError response) {
                LogUtils.i(TAG,response.getMessage()+"  "+response.toString());
                if(presenter != null){
                    presenter.onError(GlobalApplication.getInstance().getResources().getString(R.string.all_net_work_error));
                }
            }
        };
        // GET with no body map; the phone number is part of the path.
        Http.addRequest(onRequestListener,Url,Request.Method.GET,TAG,null);

    }

    /**
     * Maps the user-exists, user-not-exists, repeated-send and invalid-operation codes to resource
     * strings. An unknown code returns an empty string, so onError can receive blank text.
     */
    private  String makeDesc(int code){
        String  desc = "";
        switch (code){
            case ResultCode.RegisterCode.EXIST_CODE:
                desc = GlobalApplication.getInstance().getResources().getString(R.string.user_exits);
                break;
            case ResultCode.RegisterCode.UN_EXIT_CODE:
                desc = GlobalApplication.getInstance().getResources().getString(R.string.user_un_exits);
                break;
            case ResultCode.RegisterCode.UNREPEAT_CODE:
                desc = GlobalApplication.getInstance().getResources().getString(R.string.not_send_the_same_time);
                break;
            case ResultCode.RegisterCode.UN_OPERATION_CODE:
                desc = GlobalApplication.getInstance().getResources().getString(R.string.validity_error);
                break;

        }
        return  desc;
    }
}
