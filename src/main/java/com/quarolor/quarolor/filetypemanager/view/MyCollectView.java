/*
 * Callbacks for a collect-data fetch: in progress, success with a CollectData, or error with a
 * message.
 */
package com.quarolor.quarolor.filetypemanager.view;

import com.quarolor.utils.bean.CollectData;

public interface MyCollectView {
    void onGetting();
    void onGetCollectSuccess(CollectData data);
    void onGetCollectError(String msg);
}
