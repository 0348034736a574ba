/*
 * Declares the callbacks a picture-folder screen implements to show folders, an empty state or
 * loading.
 */
package com.quarolor.quarolor.upload.view;

import com.quarolor.quarolor.main.bean.MediaFolder;

import java.util.List;

public interface PictureFolderView {

    void updataGridView(List<MediaFolder> data);

    void showDataEmpty();

    void showDataLoading();
}
