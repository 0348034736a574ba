/*
 * Requests paged file listings of one type through GetDataModel and passes the result to a weakly
 * held NormalPicDataView. onGettting shows the loading state and then calls the model, which
 * reports back through onGetSuccess, onGetrror or onGetTypeSuccess.
 */
package com.quarolor.quarolor.filetypemanager.presenter;

import com.quarolor.quarolor.filetypemanager.bean.FileTypeDetail;
import com.quarolor.quarolor.filetypemanager.bean.FileTypeNum;
import com.quarolor.quarolor.filetypemanager.callback.DocFileDataView;
import com.quarolor.quarolor.filetypemanager.callback.NormalPicDataView;
import com.quarolor.quarolor.filetypemanager.module.GetDataModel;
import com.quarolor.quarolor.filetypemanager.module.IGetDataModel;

import java.lang.ref.WeakReference;
import java.util.List;

public class GetDataPresenter implements IGetDataPresenter {
    private static final String TAG=GetDataPresenter.class.getSimpleName();
    private WeakReference<NormalPicDataView> reference;
    /**
     * Public so subclasses such as MusicListTypePresenter can call the model directly and skip the
     * loading callback.
     */
    public  IGetDataModel model;
    public GetDataPresenter(NormalPicDataView view){
        this.reference=new WeakReference<NormalPicDataView>(view);
        model=new GetDataModel(this);
    }

    @Override
    public void onGettting(String serial, String userId, String type, int page, int limit,String order) {
        if(reference.get()!=null)
            reference.get().onGetPicDataNormal();
        // page and limit are passed through unchanged; a subclass keeps the page counter.
        model.getData(serial, userId, type, page, limit,order);
    }

    @Override
    public void onGetSuccess(List<FileTypeDetail> data) {
        if(reference.get()!=null){
            reference.get().onGetPicDataNormalSuccess(data);
        }
    }

    @Override
    public void onGetrror(String message) {
        if(reference.get()!=null)
            reference.get().onGetPicDataNormalError(message);
    }

    @Override
    public void onGetTypeSuccess(List<FileTypeNum.DataBean> data) {
        // The view must also implement DocFileDataView; otherwise this cast throws
        // ClassCastException when type counts arrive.
        if(reference.get()!=null)
            ((DocFileDataView)(reference.get())).onGetTypeSuccess(data);
    }


}
