/*
 * Callbacks for a delete operation's progress, success and error; none of them carries any data.
 */
package com.quarolor.quarolor.filetypemanager.view;

public interface DeleteFileCallbackView {
    void onDeleteing();
    void onDeleteSuccess();
    void onDeleteError();
}
