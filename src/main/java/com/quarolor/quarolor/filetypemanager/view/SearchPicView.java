/*
 * Callbacks for loading search results: in progress, success with a SeachResultInfo list, or
 * failure with no message.
 */
package com.quarolor.quarolor.filetypemanager.view;

import com.quarolor.quarolor.homesearch.bean.SeachResultInfo;

import java.util.List;

public interface SearchPicView {
    void onLoadingData();
    void onLoadDataSuccess(List<SeachResultInfo> list);
    void onLoadDataFailed();
}
