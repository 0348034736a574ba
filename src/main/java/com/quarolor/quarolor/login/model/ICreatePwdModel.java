/*
 * Contract for creating an account from a phone number and password.
 */
package com.quarolor.quarolor.login.model;

public interface ICreatePwdModel {

    void onCreatePwd(String phone,String  pwd);

}
