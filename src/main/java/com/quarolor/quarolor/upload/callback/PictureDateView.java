/*
 * Declares the calls a picture-folder screen must accept: showing or hiding the bottom upload bar,
 * updating the selected count, folder list and path text, loading and empty states, starting or
 * finishing screens, and toasts.
 */
package com.quarolor.quarolor.upload.callback;

import android.content.Intent;

import com.quarolor.quarolor.upload.model.ImageFolder;

import java.util.List;

public interface PictureDateView {

    void showBottomUploadLayout();

    void hideBottomUploadLayout();

    void updataSelectNumber(int count);

    void updataListview(List<ImageFolder> list);

    void showDataLoading();

    void showDataEmpty();

    void updataPathText(String text);

    void toOtherActivity(Intent intent);

    //返回上一个activity
    void finishPager();
    //显示提示信息
    void showToast(String text);
}
