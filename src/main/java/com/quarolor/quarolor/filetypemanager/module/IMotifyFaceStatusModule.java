/*
 * Contract for switching face status on a device; MotifyFaceStatusModule implements it.
 */
package com.quarolor.quarolor.filetypemanager.module;

public interface IMotifyFaceStatusModule {

    void motifyFaceStatus(String serial,int toStatus);
}
