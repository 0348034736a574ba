/*
 * Contract for resetting a password; takes the password before the phone.
 */
package com.quarolor.quarolor.login.model;

public interface IForgetPwdModel {

    void onForget(String pwd,String phone);
}
