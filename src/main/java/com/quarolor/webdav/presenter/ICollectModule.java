package com.quarolor.webdav.presenter;

import com.quarolor.utils.bean.MediaFile;

/**
 * Sends the collect request for a file to ip using token.
 */
public interface ICollectModule {
    void collect(String ip, MediaFile mCollectFile,String token);
}
