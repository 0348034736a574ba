/*
 * Contract for requesting a verification code by phone and numeric type.
 */
package com.quarolor.quarolor.login.model;

public interface IGetVerifyCodeModel {

    void getVerifyCode(String phone, int type);

}
