/*
 * Presenter contract: starts a check by URL, then receives success data or an error.
 */
package com.quarolor.quarolor.aiconnect.iinterface;

public interface ICheckAuthCloudPresenter {
    void onCheck(String url);

    void onSuccess(String data);

    void onError();
}
