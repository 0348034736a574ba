/*
 * Contract between the collect-list view flow and GetCollectModule: one request method and two
 * result callbacks.
 */
package com.quarolor.quarolor.filetypemanager.presenter;

import com.quarolor.utils.bean.CollectData;

public interface IGetCollectListPresenter {
    void getCollect(String mac,String token);
    void onGetCollectError(String message);
    void onGetCollectSuccess(CollectData data);
}
