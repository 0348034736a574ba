/*
 * Contract implemented by GetContainerModel to fetch one container by id.
 */
package com.quarolor.quarolor.aiconnect.model;

public interface IGetContainerModel {
    void getContainer(String id);
}
