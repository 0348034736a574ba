/*
 * Contract for a picture search: a start method taking a tag name, then either a result list or an
 * error message.
 */
package com.quarolor.quarolor.filetypemanager.presenter;

import com.quarolor.quarolor.homesearch.bean.SeachResultInfo;

import java.util.List;

public interface ISearchPicPresenter {
    void onGetting(String tagName);
    void onGetSuccess(List<SeachResultInfo> data);
    void onGetrror(String message);
}
