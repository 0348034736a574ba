/*
 * Extends the file-list callbacks with onGetTypeSuccess, which delivers a list of
 * FileTypeNum.DataBean entries.
 */
package com.quarolor.quarolor.filetypemanager.callback;

import com.quarolor.quarolor.filetypemanager.bean.FileTypeNum;

import java.util.List;

public interface DocFileDataView extends NormalPicDataView{
    void onGetTypeSuccess(List<FileTypeNum.DataBean> data);
}
