/*
 * Presenter contract: start a search by name, then report back either an error text or a result
 * list.
 */
package com.quarolor.quarolor.homesearch.presenter;

import com.quarolor.quarolor.homesearch.bean.SeachResultInfo;

import java.util.List;

public interface ISearchUdiskFileByPhpPresenter {
    void onSearchByPhp(String searchName);

    void onSearchErrorByPhp(String errorInfo);

    void onSearchSuccessByPhp(List<SeachResultInfo> list);
}
