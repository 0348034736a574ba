/*
 * Contract for the downloads list screen: loading, normal and empty states, list refresh,
 * checked-item counting and edit-mode switching.
 */
package com.quarolor.quarolor.aboutme.view;

import com.quarolor.webdav.bean.MyDownloadFile;

import java.util.List;

public interface MyDownloadView extends BaseView {

    void refreshListView();
    void checkCountAdd();
    void checkCountDec();
    void setCheckedCounts(int counts);
    void setEditMode(int editMode);
    void showdataLoading();
    void showDataNormal(List<MyDownloadFile> downloadFiles);
    void showDataEmpty();

}
