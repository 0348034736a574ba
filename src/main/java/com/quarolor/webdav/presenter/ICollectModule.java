package com.quarolor.webdav.presenter;

import com.quarolor.utils.bean.MediaFile;

/**
 * Sends the collect request of the given type for a file, with the device serial.
 */
public interface ICollectModule {
    void collect(String serial, MediaFile mediaFile,String type);
}
