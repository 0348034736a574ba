/*
 * Contract for paged typed-file loading. One request method takes serial, user, type, page, limit
 * and sort order, and three callbacks carry the file list, an error message or type counts back.
 */
package com.quarolor.quarolor.filetypemanager.presenter;

import com.quarolor.quarolor.filetypemanager.bean.FileTypeDetail;
import com.quarolor.quarolor.filetypemanager.bean.FileTypeNum;

import java.util.List;

public interface IGetDataPresenter {
    void onGettting(String serial, String userId, String type, int page, int limit,String action);
    void onGetSuccess(List<FileTypeDetail> data);
    void onGetrror(String message);
    void onGetTypeSuccess(List<FileTypeNum.DataBean> data);
}
