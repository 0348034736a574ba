/*
 * Contract for loading a container by id and receiving its data or an error text.
 */
package com.quarolor.quarolor.aiconnect.presenter;

import com.quarolor.utils.bean.ContainerData;

public interface IGetContainerPresenter {
    void onGetContainer(String id);

    void onGetContainerSuccess(ContainerData data);

    void onGetContainerError(String desc);
}
