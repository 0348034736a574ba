/*
 * Presenter contract with two request flows, each followed by a success or an error callback. The
 * album request delivers grouped lists of FileInfo. The device request takes a serial and delivers
 * an IBigDeviceDetail.
 */
package com.quarolor.quarolor.aiconnect.iinterface;

import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.webdav.library.FileInfo;

import java.util.List;

public interface IGetDeviceInfoPresenter {

    void onGetAlbumInfo();

    void onGetAlbumSuccess(List<List<FileInfo>> lists);

    void onGetAlbumError(String msg);

    void onGetDeviceInfo(String serial);

    void onGetDeviceInfoSuccess(IBigDeviceDetail deviceDetail);

    void onGetDeviceInfoError(String msg);
}
