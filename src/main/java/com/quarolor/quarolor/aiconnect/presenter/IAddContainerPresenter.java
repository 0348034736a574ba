/*
 * Contract for starting an add-container request and receiving either the server's data or an
 * error text.
 */
package com.quarolor.quarolor.aiconnect.presenter;

import com.quarolor.quarolor.aiconnect.bean.AddContainerBean;
import com.quarolor.quarolor.aiconnect.bean.AddContainerData;

public interface IAddContainerPresenter {
    void addContainer(AddContainerBean bean);
    void addContainerSuccess(AddContainerData data);
    void addContainerError(String desc);
}
