/*
 * Callbacks for an entry screen that loads device details and an album. The album arrives grouped
 * as a list of FileInfo lists, and either load can report an error message.
 */
package com.quarolor.quarolor.aiconnect.view;

import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.webdav.library.FileInfo;

import java.util.List;

public interface IUdiskEntryView {
    void onGettingDeviceInfo();

    void onGettingDeviceInfoScuuess(IBigDeviceDetail iBigDeviceInfoDetail);

    void onGettingDeviceInfoError(String errMsg);

    void onGetAlbumSuccess(List<List<FileInfo>> lists);

    void onGetAlbumError(String errMsg);
}
