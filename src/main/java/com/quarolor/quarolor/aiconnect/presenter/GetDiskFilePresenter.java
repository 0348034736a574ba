/*
 * Lists files of a cloud disk, given an auth id and a file id, through GetDiskFileModel for an
 * ICloudDiskFileView. onGetDiskFile shows the loading state, then calls the model. The model
 * answers with a list of CloudDiskDetail or an error text. Replies are forwarded only while the
 * weakly held view still exists.
 */
package com.quarolor.quarolor.aiconnect.presenter;

import com.quarolor.quarolor.aiconnect.bean.CloudDiskDetail;
import com.quarolor.quarolor.aiconnect.model.GetDiskFileModel;
import com.quarolor.quarolor.aiconnect.view.ICloudDiskFileView;

import java.lang.ref.WeakReference;
import java.util.List;

public class GetDiskFilePresenter implements IGetDiskFilePresenter {
    private WeakReference<ICloudDiskFileView> reference;
    private GetDiskFileModel model;

    public GetDiskFilePresenter(ICloudDiskFileView vie) {
        reference = new WeakReference<ICloudDiskFileView>(vie);
        model = new GetDiskFileModel(this);
    }

    @Override
    public void onGetDiskFile(String authId, String fileId) {
        if (reference.get() != null) {
            reference.get().onLoading();
        }
        model.onGetDiskFile(authId, fileId);
    }

    @Override
    public void onGetSucces(List<CloudDiskDetail> detail) {
        if (reference.get() != null) {
            reference.get().onLoadSuccess(detail);
        }
    }

    @Override
    public void onGetError(String desc) {
        if (reference.get() != null) {
            reference.get().onLoadError(desc);
        }
    }
}
