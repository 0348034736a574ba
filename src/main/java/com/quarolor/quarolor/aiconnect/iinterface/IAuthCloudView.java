/*
 * View callbacks for the cloud auth check: checking, success with data, or error.
 */
package com.quarolor.quarolor.aiconnect.iinterface;

public interface IAuthCloudView {
    void onAuthSuccess(String data);

    void onAuthError();

    void checking();


}
