/*
 * View callbacks for three container operations: add, modify and delete, each with in-progress,
 * success and error. Add and modify deliver AddContainerData; delete success has no payload.
 */
package com.quarolor.quarolor.aiconnect.iinterface;

import com.quarolor.quarolor.aiconnect.bean.AddContainerData;

public interface IMotifySyncTermView {
    void onAddContainering();
    void onAddContainerSucces(AddContainerData data );
    void onAddContainerError(String msg);
    void onMotifyeContainer();
    void onMotifyContainerSuccess(AddContainerData data);
    void onMotifyContainerError(String msg);

    void onDeleteContainering();
    void onDeleteContainerSuccess();
    void onDeleteContainerError(String msg);
}
