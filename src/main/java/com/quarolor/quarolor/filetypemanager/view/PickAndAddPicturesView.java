/*
 * Callbacks for submitting checked pictures: in progress, success, or error with a message.
 */
package com.quarolor.quarolor.filetypemanager.view;

public interface PickAndAddPicturesView {
    void onSubmitingCheckedPictures();
    void onSubmitCheckedSuccess();
    void onSubmitCheckedError(String msg);
}
