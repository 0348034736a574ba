/*
 * Callbacks for an update request: in progress, failed with a message, or succeeded with
 * UpdateData.
 */
package com.quarolor.quarolor.aboutme.callback;

import com.quarolor.quarolor.aboutme.bean.UpdateData;

public interface UpdateView {
    void onUpdating();

    void onUpdateError(String error);

    void onUpdateSuccess(UpdateData data);
}
