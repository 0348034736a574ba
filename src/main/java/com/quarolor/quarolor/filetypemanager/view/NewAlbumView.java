/*
 * Callbacks for creating an album and for deleting checked albums, each reporting in progress,
 * success or error, plus showToast for plain messages.
 */
package com.quarolor.quarolor.filetypemanager.view;

public interface NewAlbumView {
    void onNewAlbumLoading();
    void onNewAlbumSuccess();
    void onNewAlbumError(String msg);
    void onDeleteingCheckedAlbums();
    void onDeleteAlbumSuccess();
    void onDeleteAlbumError(String msg);
    void showToast(String msg);
}
