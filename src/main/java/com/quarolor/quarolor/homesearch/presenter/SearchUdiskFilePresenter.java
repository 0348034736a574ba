/*
 * Passes a search-by-name request to SearchUdiskFileModule.onSearchData and relays its error or
 * result list to the view's init callbacks. The view is held weakly, so every callback checks both
 * the reference and its target before use, and a collected view silently drops the result. The
 * module receives this presenter at construction, which is how onSearchError and onSearchSuccess
 * get called.
 */
package com.quarolor.quarolor.homesearch.presenter;

import com.quarolor.quarolor.homesearch.bean.SeachResultInfo;
import com.quarolor.quarolor.homesearch.callback.ISearchUdiskFileView;
import com.quarolor.quarolor.homesearch.module.SearchUdiskFileModule;

import java.lang.ref.WeakReference;
import java.util.List;

public class SearchUdiskFilePresenter implements ISearchUdiskFilePresenter {
    private WeakReference<ISearchUdiskFileView> reference;
    private SearchUdiskFileModule searchUdiskFileModule;

    public SearchUdiskFilePresenter(ISearchUdiskFileView iSearchUdiskFileView) {
        reference = new WeakReference<ISearchUdiskFileView>(iSearchUdiskFileView);
        searchUdiskFileModule = new SearchUdiskFileModule(this);
    }

    @Override
    public void onSearch(String searchName) {
        if (reference != null && reference.get() != null)
            reference.get().onSearchLoading();
        searchUdiskFileModule.onSearchData(searchName);
    }

    @Override
    public void onSearchError(String errorInfo) {
        if (reference != null && reference.get() != null)
            reference.get().onSearchInitError(errorInfo);
    }

    @Override
    public void onSearchSuccess(List<SeachResultInfo> list) {
        if (reference != null && reference.get() != null)
            reference.get().onSearchInitSuccess(list);
    }

}
