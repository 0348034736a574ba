/*
 * Contract for changing a face status: one request taking a serial and target status, plus error
 * and success callbacks.
 */
package com.quarolor.quarolor.filetypemanager.presenter;

public interface IMotifyFaceStatusPresenter {
    void motifyFaceStatus(String serial, int toStatus);
    void motifyFaceStatusError(String message);
    void motifyFaceStatusSuccess();
}
