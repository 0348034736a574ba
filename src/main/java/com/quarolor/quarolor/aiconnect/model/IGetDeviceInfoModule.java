/*
 * Contract implemented by GetDeviceInfoModule: device info by serial, plus an album listing.
 */
package com.quarolor.quarolor.aiconnect.model;

public interface IGetDeviceInfoModule {
    /**
     * get device info
     */
    void onGetDeviceInfo(String serial);

    void onGetAlbumInfo();
}
