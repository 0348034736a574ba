/*
 * Callback for a picture-browsing view: loading started, loading failed with a message, or an
 * AlbumHomeBean result arrived.
 */
package com.quarolor.quarolor.filetypemanager.callback;

import com.quarolor.quarolor.filetypemanager.bean.php.AlbumHomeBean;

public interface IBrowserPictureView {
    void onGettingData();
    void onGetDataError(String error);
    void onGetDataSuccess(AlbumHomeBean data);

}
