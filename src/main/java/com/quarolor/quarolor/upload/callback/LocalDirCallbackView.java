/*
 * Declares what a local directory presenter asks of its view: switching among loading, empty and
 * list states, updating the breadcrumb and path text, toggling the upload bar, saving the scroll
 * position, starting or finishing screens, and showing toasts.
 */
package com.quarolor.quarolor.upload.callback;

import android.content.Intent;

import com.quarolor.quarolor.aboutme.view.BaseView;
import com.quarolor.utils.bean.IBigFile;

import java.util.List;

public interface LocalDirCallbackView extends BaseView {
    //操作UI显示
    void showLoading();

    void showEmpty();


    void updataListView(List<IBigFile> list, boolean isEditModel);

    void updataFirstVisblePositon();

    void updataPathView(String[] path);

    /**
     * The status (0 normal, 1 edit mode) is handed unchanged to OnEditModeChangeListener.
     */
    void switchCheckAllButtonVisible(int status);

    void showUploadLayout();

    void hideUploadLayout();

    void toOtherActivity(Intent intent);

    void showToast(String text);

    //返回上一个activity
    void finishPager();

    void updataTextPath(String text);
}
