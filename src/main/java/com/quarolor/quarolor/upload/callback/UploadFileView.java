/*
 * Declares the view calls for a file upload screen: list, empty and loading states, a title count,
 * path text, starting or finishing screens, and toasts.
 */
package com.quarolor.quarolor.upload.callback;

import android.content.Intent;

import com.quarolor.quarolor.aboutme.view.BaseView;
import com.quarolor.utils.bean.IBigFile;

import java.util.List;

public interface UploadFileView extends BaseView {

    void updataListView(List<IBigFile> listFiles);

    void showEmptyView();

    void showLoading();

    void toOtherActivity(Intent intent);

    void updataTitleText(int count);

    void updataPathText(String text);

    //返回上一个activity
    void finishPager();

    void showToast(String toast);
}
