/*
 * Contract for removing a cloud-disk binding and learning whether it succeeded.
 */
package com.quarolor.quarolor.aiconnect.presenter;

public interface IUnBindCloudDiskPresenter {
    void unBind(String authId, String deviceId);

    void unBindSuccess();

    void unBindError(String desc);
}
