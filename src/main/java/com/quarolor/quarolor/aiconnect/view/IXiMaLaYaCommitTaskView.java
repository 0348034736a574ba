/*
 * Callbacks for submitting a task: in progress, succeeded, or failed with a message.
 */
package com.quarolor.quarolor.aiconnect.view;

public interface IXiMaLaYaCommitTaskView {
    void onCommiting();

    void onCommitTaskSuccess();

    void onCommitTaskError(String errMsg);
}
