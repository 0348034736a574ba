/*
 * View callbacks for collecting a file: in progress, success with CollectData, or an error
 * description.
 */
package com.quarolor.quarolor.homesearch.callback;

import com.quarolor.utils.bean.CollectData;

public interface CollectFileView {
    void onCollecting();

    void onCollectSuccess(CollectData data);

    void onCollectError(String desc);
}
