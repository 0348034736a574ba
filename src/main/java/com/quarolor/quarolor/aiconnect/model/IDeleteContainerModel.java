/*
 * Contract implemented by DeleteContainerModel for deleting a container by its id.
 */
package com.quarolor.quarolor.aiconnect.model;

public interface IDeleteContainerModel {
    void deleteContainer(String containerId);
}
