/*
 * Contract for updating a container with new settings and receiving the server's data or an error
 * message.
 */
package com.quarolor.quarolor.aiconnect.presenter;

import com.quarolor.quarolor.aiconnect.bean.AddContainerBean;
import com.quarolor.quarolor.aiconnect.bean.AddContainerData;

public interface IMotifyContainerPresenter {
    void onMotifyContainer(String containerId, AddContainerBean bean);
    void onMotifyContainerSuccesss(AddContainerData data);
    void onMotifyContainerError(String desc);
}
