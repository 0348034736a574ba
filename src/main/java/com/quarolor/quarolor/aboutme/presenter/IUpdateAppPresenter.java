/*
 * Contract for the updata request, answered by an UpdateData result or an error text.
 */
package com.quarolor.quarolor.aboutme.presenter;

import com.quarolor.quarolor.aboutme.bean.UpdateData;

public interface IUpdateAppPresenter {
    void updata();
    void onUpdateSuccess(UpdateData response);
    void onUpdateError(String desc);
}
