/*
 * Contract for setting a container's status, given the container id and a status string.
 */
package com.quarolor.quarolor.aiconnect.model;

public interface IChangedContainerStatusModel {
    void changedContainerStatus( String containerId,String status);
}
