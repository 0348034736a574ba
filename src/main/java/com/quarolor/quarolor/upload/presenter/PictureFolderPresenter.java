package com.quarolor.quarolor.upload.presenter;

import android.content.Context;

import com.quarolor.quarolor.main.bean.MediaFolder;
import com.quarolor.quarolor.upload.utils.SystemDBTool;
import com.quarolor.quarolor.upload.view.PictureFolderView;

import java.util.List;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

/**
 * Loads the phone's picture album folders for the upload screen.
 */
public class PictureFolderPresenter {

    private Context mContext;
    private PictureFolderView mView;

    public PictureFolderPresenter(Context context) {
        mContext = context;
    }

    public void attachView(PictureFolderView view) {
        mView = view;
    }

    /**
     * The media store is read in the background; the grid, or the empty view, is shown on the UI
     * thread.
     */
    public void loadData() {
        mView.showDataLoading();
        Task.call(new Callable<List<MediaFolder>>() {
            @Override
            public List<MediaFolder> call() throws Exception {
                return SystemDBTool.getPicFolders(mContext);
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<List<MediaFolder>, Object>() {
            @Override
            public Object then(Task<List<MediaFolder>> task) throws Exception {
                // A failed task has no result and also shows the empty view.
                if (task.getResult() == null || task.getResult().isEmpty()) {
                    mView.showDataEmpty();
                } else {
                    mView.updataGridView(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
