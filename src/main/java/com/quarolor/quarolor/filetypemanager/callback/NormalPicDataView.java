/*
 * Callback set for one load of FileTypeDetail items: a start signal, an error message, or the
 * loaded list.
 */
package com.quarolor.quarolor.filetypemanager.callback;

import com.quarolor.quarolor.filetypemanager.bean.FileTypeDetail;

import java.util.List;

public interface NormalPicDataView {
    void onGetPicDataNormal();
    void onGetPicDataNormalError(String error);
    void onGetPicDataNormalSuccess(List<FileTypeDetail> data);
}
