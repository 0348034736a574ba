/*
 * Contract for loading the album home page; GetPictureModule implements it.
 */
package com.quarolor.quarolor.filetypemanager.module;

public interface IGetPictureOneModule {
    void check(String mac, String token);
}
