/*
 * Contract for submitting an AddContainerBean so that a container gets added.
 */
package com.quarolor.quarolor.aiconnect.model;

import com.quarolor.quarolor.aiconnect.bean.AddContainerBean;

public interface IAddContainerModel {
    /**
     * add container
     */
    void addContainer(AddContainerBean bean);
}
