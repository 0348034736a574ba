/*
 * Collect contract: collect takes serial, file and type, and results return through
 * onCollectSuccess or onCollectError.
 */
package com.quarolor.webdav.presenter;

import com.quarolor.utils.bean.CollectData;
import com.quarolor.utils.bean.MediaFile;

public interface ICollectFilePresenter {

    void collect(String serial, MediaFile mediaFile,String type);

    void onCollectSuccess(CollectData mCollectData);

    void onCollectError(String message);
}
