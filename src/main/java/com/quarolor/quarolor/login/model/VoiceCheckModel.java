/*
 * Asks the server to deliver a verification code by voice call for one phone number, in a flow
 * chosen by type, and reports the result to the VoiceCheckPresenter given at construction.
 * checkVoice appends the phone to the flow's path and sends a GET with no parameters through Http.
 * The listener maps reply code 0 to a fixed success text, other codes to text from makeDesc, and
 * parse or transport failures to a fixed network-error text. When presenter is null the reply is
 * only logged.
 */
package com.quarolor.quarolor.login.model;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quarolor.quarolor.login.presenter.VoiceCheckPresenter;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.common.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceCheckModel implements IVoiceCheckModel {
    private VoiceCheckPresenter presenter;
    private static final String TAG = VoiceCheckModel.class.getSimpleName();

    public VoiceCheckModel(VoiceCheckPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * type 1 to 5 selects the same flows as in VerifyCodeModel. Other values leave url empty.
     */
    @Override
    public void checkVoice(String phone, int type) {
        // Types 2 and 5 hit the same path, and the phone is appended as the last path segment
        // without encoding.
        String url = "";
        if (type == 1) {
            url = "https://api.cloudbox.example/v2/verifycode/voice/register/" + phone; //注册
        } else if (type == 2) {
            url = "https://api.cloudbox.example/v2/verifycode/voice/changepwd/" + phone; //忘记密码
        } else if (type == 3) {
            url = "https://api.cloudbox.example/v2/verifycode/voice/newmobile/" + phone; //重新绑定新手机之前，检测新手机，新手机验证码检测
        } else if (type == 4) {
            url = "https://api.cloudbox.example/v2/verifycode/voice/bindmobile/" + phone; //绑定新手机时，旧手机检测
        } else if (type == 5) {
            url = "https://api.cloudbox.example/v2/verifycode/voice/changepwd/" + phone; //修改密码
        }
        LogUtils.i(TAG,"请求地址"+url);
        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object response) {
                LogUtils.i(TAG, response.toString());
                if (presenter != null) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) response);
                        // A missing code field throws JSONException and is reported through the
                        // catch below.
                        int code = (int) jsonObject.get("code");
                        if (code == 0) {
                            presenter.checkVoiceSuccess("转接成功，请稍等");
                        } else {
                            presenter.checkVoiceError(makeDesc(code));
                        }
                    } catch (JSONException e) {
                        // On a malformed response the presenter gets an error callback.
                        LogUtils.i(TAG, "exception :" + e.getCause());
                        presenter.checkVoiceError("网络错误");
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.i(TAG, error.getMessage() + "  " + error.toString());
                if (presenter != null)
                    presenter.checkVoiceError("网络错误");
            }
        };
        // 0 = GET
        Http.addRequest(listener, url, Request.Method.GET, TAG,null);
    }

    /**
     * Maps four registration result codes to messages; any other nonzero code gives an empty
     * string, which checkVoiceError still receives.
     */
    private String makeDesc(int code) {
        String desc = "";
        switch (code) {
            case ResultCode.RegisterCode.EXIST_CODE:
                desc = "用户已存在";
                break;
            case ResultCode.RegisterCode.UN_EXIT_CODE:
                desc = "用户不存在";
                break;
            case ResultCode.RegisterCode.UNREPEAT_CODE:
                desc = "24小时内操作太频繁，同类型不能超过10次";
                break;
            case ResultCode.RegisterCode.UN_OPERATION_CODE:
                desc = "有效期内，不重复发";
                break;
            default:
                break;
        }
        return desc;
    }
}
