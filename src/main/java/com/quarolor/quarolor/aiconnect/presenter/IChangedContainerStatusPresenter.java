/*
 * Contract for changing a container's status and receiving success or an error text.
 */
package com.quarolor.quarolor.aiconnect.presenter;

public interface IChangedContainerStatusPresenter {
    void changedContainerStatus(String containerId, String status);

    void changedContainerError(String desc);

    void changedContainerSuccess();
}
