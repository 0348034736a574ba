/*
 * Callbacks for a modify operation: in progress, success, or error with a message.
 */
package com.quarolor.quarolor.filetypemanager.view;

public interface MotifyFaceStatusView {
    void onMotifying();
    void onMotifySuccess();
    void onMotifyError(String msg);
}
