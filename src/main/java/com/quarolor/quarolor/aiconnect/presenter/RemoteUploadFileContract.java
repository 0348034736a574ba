/*
 * Contract between a screen that browses local files for upload and its presenter. View lists what
 * the presenter can ask the screen to do: loading and empty states, the file list, path crumbs,
 * the upload panel, toasts and navigation. Presenter lists the calls the screen makes into it.
 */
package com.quarolor.quarolor.aiconnect.presenter;

import android.content.Intent;

import com.quarolor.utils.bean.IBigFile;

import java.util.List;

public interface RemoteUploadFileContract {
    interface View {
        void showLoading();

        void showEmpty();

        /**
         * The implementation passes null with true to ask for a redraw of the list already held.
         */
        void updataListView(List<IBigFile> list, boolean isSelected);

        void showToast(String s);

        void updataTextPath(String text);

        void toOtherActivity(Intent intent);

        void updataPathView(String[] pathArray);

        void updataFirstVisblePositon();

        void hideUploadLayout();

        /**
         * The status passed is the presenter's mode value: 0 for normal, 1 for multi choice.
         */
        void switchCheckAllButtonVisible(int status);

        void showUploadLayout();

        void finishPager();
    }

    interface Presenter {
        void attachView(View view);

        void detachView();

        void loadData();

        void uploadBTFile();
    }
}
