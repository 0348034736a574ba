/*
 * Callbacks GetPictureModule uses to return album home data or an error message.
 */
package com.quarolor.quarolor.filetypemanager.presenter;

import com.quarolor.quarolor.filetypemanager.bean.php.AlbumHomeBean;

public interface IGetPictureOnePresenter {
       void onGetDataSuccess(AlbumHomeBean data);
       void onGettDataError(String message);
}
