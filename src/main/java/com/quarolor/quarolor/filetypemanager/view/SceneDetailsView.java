/*
 * Callbacks for loading one scene's detail data: in progress, success with a PhpScenceDetailsBean,
 * error with a message, or empty.
 */
package com.quarolor.quarolor.filetypemanager.view;

import com.quarolor.quarolor.filetypemanager.bean.php.PhpScenceDetailsBean;

public interface SceneDetailsView {

    void onGettingSceneDetailData();

    void getScenceDetaiDataSuccess(PhpScenceDetailsBean dataBean);

    void getScenceDetaiDataError(String msg);

    void getScenceDetaiDataEmpty();

}
