/*
 * Checks a verification code with the server for one of five flows chosen by type and reports the
 * outcome to the presenter given at construction. verifyCode picks the endpoint, builds the form
 * parameters and sends them through Http, as a PUT for type 4 or a POST otherwise, with an
 * anonymous listener as the callback. The listener parses the JSON reply. Code 0 passes the
 * returned data id to onVerifySuccess and then stores the phone through LoginManger. Any other
 * code goes to onVerifyError with text from makeDesc, and transport or parse failures report the
 * shared network-error string.
 */
package com.quarolor.quarolor.login.model;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.login.presenter.IVerifyCodePresenter;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.utils.common.ResultCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeModel implements IVerifyCodeModel {
    private IVerifyCodePresenter presenter;
    private static final String TAG = VerifyCodeModel.class.getSimpleName();
    public VerifyCodeModel(IVerifyCodePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Types 2 and 5 share one endpoint, and type 4 also carries the user token in its query
     * string. For a type outside 1 to 5, url stays the empty string. The id argument is sent only
     * for type 4.
     */
    @Override
    public void verifyCode(String phone, String code, int type, final String id) {
        LogUtils.i(TAG,"verify code id :"+id);
        String url = "";
        if (type == 1) {
            url = "https://api.cloudbox.example/v2/verifycode/check/register";//注册
        } else if (type == 2) {
            url = "https://api.cloudbox.example/v2/verifycode/check/changepwd";//忘记密码
        } else if (type == 3) {
            url = "https://api.cloudbox.example/v2/verifycode/check/newmobile";//重新绑定新手机之前，检测新手机，新手机验证码检测
        } else if (type == 4) {
            url = "https://api.cloudbox.example/v1/user/mobile?token="+ LoginManger.getUserToken();//绑定新手机时，旧手机检测
        }else if (type == 5){
            url = "https://api.cloudbox.example/v2/verifycode/check/changepwd";//修改密码
        }
        final Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("verifyCode", code);
        if (type == 4){
            map.put("oldMobileCodeId",id);
        }
        Map<String,String> header = new HashMap<>();
        // The token is put into the form parameters for every type, so type 4 carries it both in
        // the query string and in the body; the header map handed to the PUT has no entries.
        map.put("token",LoginManger.getUserToken());
        LogUtils.i(TAG,"user token present :"+(LoginManger.getUserToken() != null));
        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object response) {
                LogUtils.i(TAG, response.toString());
                try {
                    JSONObject jsonObject = new JSONObject((String) response);
                    // A reply without a code field makes get throw JSONException, which ends in
                    // the network-error callback below.
                    int code = (int) jsonObject.get("code");

                    String id = "";
                    // optJSONObject gives null when data is absent or not an object, so the
                    // success callback can receive an empty id.
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null){
                        id = data.optString("id", "");
                        LogUtils.i(TAG,"return id :"+id);
                    }
                    if (code == 0) {
                        if (presenter != null) {
                            presenter.onVerifySuccess(id);
                        }
                        //验证成功，保存手机号
                        LoginManger.saveUserPhone(phone);
                    } else {
                        if (presenter != null)
                            presenter.onVerifyError(makeDesc(code));
                    }
                } catch (JSONException e) {
                    presenter.onVerifyError(GlobalApplication.getInstance().getResources().getString(R.string.all_net_work_error));
                    LogUtils.i(TAG,"exception");
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.i(TAG, TAG + error.toString() + "  " + error.getCause());
                if (presenter != null) {
                    presenter.onVerifyError(GlobalApplication.getInstance().getResources().getString(R.string.all_net_work_error));
                }
            }
        };
        // 2 = PUT, 1 = POST
        if (type == 4){
            Http.addRequestPut(listener, url, Request.Method.PUT, TAG, header, map);
        }else {
            Http.addRequest(listener, url, Request.Method.POST, TAG, map);
        }


    }

    /**
     * Turns a nonzero reply code into display text; codes other than the two listed give an empty
     * string, which is still passed to onVerifyError.
     */
    private String makeDesc(int code) {
        String desc = "";
        switch (code) {
            case ResultCode.VerifyCode.NULLPARAMS:
                desc = GlobalApplication.getInstance().getResources().getString(R.string.incorrent_code);
                break;
            case ResultCode.VerifyCode.VERIFYCODEERROR:
                desc = "参数为空或者错误";
                break;
            default:
                break;
        }
        return desc;
    }
}
