/*
 * Presenter contract: fetches clouds for a token and receives CloudData or an error message.
 */
package com.quarolor.quarolor.aiconnect.iinterface;

import com.quarolor.quarolor.aiconnect.bean.CloudData;

public interface IGetCloudPresenter {
    void getCloud(String token);

    void onSuccess(CloudData cloudData);

    void onError(String msg);
}
