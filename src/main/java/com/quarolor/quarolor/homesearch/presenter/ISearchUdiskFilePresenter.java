/*
 * Presenter contract in the same shape as the by-PHP one: start a search by name, then report an
 * error or results.
 */
package com.quarolor.quarolor.homesearch.presenter;

import com.quarolor.quarolor.homesearch.bean.SeachResultInfo;

import java.util.List;

public interface ISearchUdiskFilePresenter {
    void onSearch(String searchName);

    void onSearchError(String errorInfo);

    void onSearchSuccess(List<SeachResultInfo> list);

}
