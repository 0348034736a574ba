package com.quarolor.quarolor.login.model;

/**
 * Class note :登录的Model接口
 */

public  interface ILoginModel {

    void  onLogin(String phone, String  pwd);

}
