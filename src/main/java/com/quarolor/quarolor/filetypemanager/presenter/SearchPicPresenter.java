/*
 * Abstract presenter for a tag search of pictures: subclasses supply the view through attachView,
 * and this class sends the search to SearchPicModule and forwards its callbacks. The view is taken
 * once in the constructor and held weakly. onGetting shows the loading state and queries with the
 * logged-in user id, the serial of the current device, the tag and the fixed argument "P".
 */
package com.quarolor.quarolor.filetypemanager.presenter;

import android.content.Context;

import com.quarolor.quarolor.filetypemanager.module.ISearchPicModule;
import com.quarolor.quarolor.filetypemanager.module.SearchPicModule;
import com.quarolor.quarolor.filetypemanager.view.SearchPicView;
import com.quarolor.quarolor.homesearch.bean.SeachResultInfo;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LoginManger;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class SearchPicPresenter implements ISearchPicPresenter {
    private Context mContext;
    private WeakReference<SearchPicView> reference;
    private ISearchPicModule mModule;


    public SearchPicPresenter(Context context) {
        mContext = context;
        mModule = new SearchPicModule(this);
        // attachView runs inside this constructor before a subclass's own fields are initialised,
        // so an implementation must not rely on its instance state.
        reference = new WeakReference<SearchPicView>(attachView());
    }

    public abstract SearchPicView attachView();


    @Override
    public void onGetting(String tagName) {
        if (null != reference) {
            reference.get().onLoadingData();
        }

        // GlobalApplication.mCurrentConnectDevice must be set before a search starts, because
        // getSerial is called on it directly.
        mModule.getData(LoginManger.getUserID(), GlobalApplication.mCurrentConnectDevice.getSerial(), tagName, "P");
    }


    @Override
    public void onGetSuccess(List<SeachResultInfo> data) {
        SearchPicView view = null != reference ? reference.get() : null;
        if (null != view) {
            view.onLoadDataSuccess(data);
        }
    }

    @Override
    public void onGetrror(String errorMsg) {
        // errorMsg is not passed on; the view only learns that loading failed.
        if (null != reference && null != reference.get()) {
            reference.get().onLoadDataFailed();
        }
    }
}
