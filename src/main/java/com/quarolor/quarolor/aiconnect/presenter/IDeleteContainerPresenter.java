/*
 * Contract for deleting a container by id and learning the outcome.
 */
package com.quarolor.quarolor.aiconnect.presenter;

public interface IDeleteContainerPresenter {
    void onDelteContainer(String containerId);
    void onDeleteContainerSuccess();
    void onDeleteContainerErrot(String desc);
}
