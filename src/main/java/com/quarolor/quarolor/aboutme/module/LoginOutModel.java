package com.quarolor.quarolor.aboutme.module;

/**
 * Logs out with the given token; ILoginOutModel implements it with an HTTP GET.
 */
public interface LoginOutModel {
    void loginOUt(String token);
}
