/*
 * Callbacks reporting a device deletion as in progress, succeeded, or failed with a description.
 */
package com.quarolor.quarolor.aboutme.view;

public interface DeleteDeviceView {
    void onDeleteing();

    void onDeleteSuccess();

    void onDeleteError(String desc);
}
