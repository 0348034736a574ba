/*
 * Declares a single callback with no arguments, for a listener told that a selection changed.
 */
package com.quarolor.quarolor.upload.callback;

public interface OnSelectChangeListener {
    void OnSelectChange();
}
