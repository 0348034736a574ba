/*
 * Callbacks for loading user photos, delivered as a list of strings, plus in-progress,
 * error-message and empty outcomes.
 */
package com.quarolor.quarolor.filetypemanager.view;

import java.util.List;

public interface UserCustomAlbumView {
    void onGettingUserPhotos();
    void onGetUserPhotosSuccess(List<String> list);
    void onGetUserPhotosError(String msg);
    void onGetUserPhotosEmpty();
}
