/*
 * Callbacks that RegisterActivity implements for SMS code, code verification and voice code
 * requests, each reporting progress, success, or an error with a description.
 */
package com.quarolor.quarolor.login.listener;

public interface RegisterView {
    //正在获取验证码
    void onGettingCode();
    //获取验证码成功
    void onGetCodeSuccess();
    //获取失败
    void onGetCodeError(String desc);

    //正在校验验证码
    void onVerifyingCode();
    //验证码成功，允许下一步
    void onVerifySuccess(String id);
    //失败，弹出tip
    void onVerifyError(String desc);

    //正在请求语音验证码
    void voiceChecking();
    //语音验证码请求失败
    void voiceCheckError(String desc);
    //语音验证码请求成功
    void voiceCheckSuccess(String desc);
}
