/*
 * Callbacks for a delete operation starting, succeeding, or failing with a message.
 */
package com.quarolor.webdav.view;

public interface DeletePhpImgView {
    void onDeletePhping();

    void onDeletePhpSuccess();

    void onDeletePhpError(String errorMsg);
}
