/*
 * Fetches the cloud device list for a token through GetCloudModel and forwards the result to a
 * CloudDeviceView. getCloud shows the loading state, then calls the model. The model answers
 * through onSuccess with CloudData or onError with a message. Every callback checks that the
 * weakly held view still exists before using it.
 */
package com.quarolor.quarolor.aiconnect.presenter;

import com.quarolor.quarolor.aiconnect.bean.CloudData;
import com.quarolor.quarolor.aiconnect.iinterface.IGetCloudPresenter;
import com.quarolor.quarolor.aiconnect.model.GetCloudModel;
import com.quarolor.quarolor.aiconnect.view.CloudDeviceView;

import java.lang.ref.WeakReference;

public class GetCloudPresenter implements IGetCloudPresenter {
    private WeakReference<CloudDeviceView> reference;
    private GetCloudModel model;

    public GetCloudPresenter(CloudDeviceView view) {
        reference = new WeakReference<CloudDeviceView>(view);
        model = new GetCloudModel(this);
    }

    @Override
    public void getCloud(String token) {
        if (reference.get() != null) {
            reference.get().onGetting();
        }
        model.getCloud(token);
    }

    @Override
    public void onError(String desc) {
        if (reference.get() != null) {
            reference.get().onError(desc);
        }
    }

    @Override
    public void onSuccess(CloudData data) {
        if (reference.get() != null) {
            reference.get().onSuccess(data);
        }
    }
}
