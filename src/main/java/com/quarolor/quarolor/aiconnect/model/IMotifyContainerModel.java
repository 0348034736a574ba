/*
 * Contract for modifying an existing container by id using an AddContainerBean.
 */
package com.quarolor.quarolor.aiconnect.model;

import com.quarolor.quarolor.aiconnect.bean.AddContainerBean;

public interface IMotifyContainerModel {
    void onMotifyContainer(String containerId, AddContainerBean bean);
}
