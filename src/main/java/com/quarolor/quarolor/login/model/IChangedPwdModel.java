/*
 * Contract for changing the current user's password to the given one.
 */
package com.quarolor.quarolor.login.model;

public interface IChangedPwdModel {

    void changedPwd(String  pwd  );
}
