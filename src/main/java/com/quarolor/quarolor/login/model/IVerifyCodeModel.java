/*
 * Contract for checking a phone's verification code, with its type and id.
 */
package com.quarolor.quarolor.login.model;

/**
 * Class note :验证码Model接口
 */

public interface IVerifyCodeModel {

    void verifyCode(String phone, String code,int type,String  id);

}
