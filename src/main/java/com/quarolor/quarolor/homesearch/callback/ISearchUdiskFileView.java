package com.quarolor.quarolor.homesearch.callback;

import com.quarolor.quarolor.homesearch.bean.SeachResultInfo;

import java.util.List;

/**
 * View side of the disk search. The cloud search (SearchUdiskFilePresenter) reports through the
 * onSearch* methods, the search on the device itself (SearchUdiskFileByPhpPresenter) through the
 * onSearchByPhp* ones: loading first, then error or success.
 */
public interface ISearchUdiskFileView {
    void onSearchLoading();

    void onSearchInitError(String errorInfo);

    void onSearchInitSuccess(List<SeachResultInfo> list);

    void onSearchByPhpLoading();

    void onSearchByPhpError(String errorInfo);

    void onSearchByphpSuccess(List<SeachResultInfo> list);
}
