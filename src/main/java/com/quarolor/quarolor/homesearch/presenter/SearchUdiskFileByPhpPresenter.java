/*
 * Passes a search-by-name request to SearchUdiskFileByPhpModule and relays its error text or
 * result list back to the view. The view is held only through a WeakReference, so each callback
 * first checks that it can still be reached. The module is built with this presenter, and that is
 * how its results come back to onSearchErrorByPhp and onSearchSuccessByPhp.
 */
package com.quarolor.quarolor.homesearch.presenter;

import com.quarolor.quarolor.homesearch.bean.SeachResultInfo;
import com.quarolor.quarolor.homesearch.callback.ISearchUdiskFileView;
import com.quarolor.quarolor.homesearch.module.SearchUdiskFileByPhpModule;

import java.lang.ref.WeakReference;
import java.util.List;

public class SearchUdiskFileByPhpPresenter implements ISearchUdiskFileByPhpPresenter {
    private WeakReference<ISearchUdiskFileView> reference;
    private SearchUdiskFileByPhpModule searchUdiskFileByPhpModule;

    public SearchUdiskFileByPhpPresenter(ISearchUdiskFileView iSearchUdiskFileView) {
        reference = new WeakReference<ISearchUdiskFileView>(iSearchUdiskFileView);
        searchUdiskFileByPhpModule = new SearchUdiskFileByPhpModule(this);
    }

    @Override
    public void onSearchByPhp(String searchName) {
        if (reference.get() != null)
            reference.get().onSearchByPhpLoading();
        // The module call runs even when the view is gone; only the loading notice is skipped.
        searchUdiskFileByPhpModule.searchUdiskFileByPhp(searchName);
    }

    @Override
    public void onSearchErrorByPhp(String errorInfo) {
        if (reference.get() != null)
            reference.get().onSearchByPhpError(errorInfo);
    }

    @Override
    public void onSearchSuccessByPhp(List<SeachResultInfo> list) {
        if (reference.get() != null)
            reference.get().onSearchByphpSuccess(list);
    }
}
