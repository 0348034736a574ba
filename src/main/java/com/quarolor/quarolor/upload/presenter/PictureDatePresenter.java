/*
 * Backs a picture picker for one bucket id: it loads the pictures, groups them into rows, tracks
 * which are selected and enqueues the selected ones for upload. loadData fetches MediaInfo entries
 * through SystemDBTool on a Bolts background task. formatList cuts them into ImageFolder rows of
 * at most four pictures sharing one dateParentId, and the UI thread copies those rows into mList.
 * Selection flags live on the MediaInfo objects inside mList, and mSelectedList is rebuilt from
 * them. The upload target comes back from ChooseCopyPathActivity through doCopy and is passed to
 * uploadSelects.
 */
package com.quarolor.quarolor.upload.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import bolts.Continuation;
import bolts.Task;

import com.quarolor.quarolor.main.bean.MediaInfo;
import com.quarolor.quarolor.main.view.FileActionView;
import com.quarolor.quarolor.upload.callback.PictureDateView;
import com.quarolor.quarolor.upload.model.ImageFolder;
import com.quarolor.quarolor.upload.utils.SystemDBTool;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.IBigFile;
import com.quarolor.utils.utils.FileUtil;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.activity.ChooseCopyPathActivity;
import com.quarolor.webdav.iinterface.CopyFileCallback;
import com.quarolor.webdav.upload.uploadmanager.UploadManager;
import com.quarolor.webdav.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class PictureDatePresenter implements CopyFileCallback {

    private final String TAG = PictureDatePresenter.class.getSimpleName();
    /**
     * Selected entries gathered from mList; current only after onPicSelectChange or
     * setListSelected has rebuilt it.
     */
    public List<IBigFile> mSelectedList = new ArrayList<>();
    /**
     * Rows shown by the view, cleared and refilled in place, so the object passed to
     * updataListview is always this same list.
     */
    private ArrayList<ImageFolder> mList = new ArrayList<>();
    private String mPath;
    private Context mContext;
    private PictureDateView mView;
    private Intent mIntent;

    public PictureDatePresenter(Context context) {
        mContext = context;
    }

    public void attachView(PictureDateView view) {
        mView = view;
    }

    /**
     * 加载数据
     */
    public void loadData(final long bucketId) {
        mView.showDataLoading();
        Task.call(new Callable<List<ImageFolder>>() {
            @Override
            public List<ImageFolder> call() throws Exception {
                return formatList(SystemDBTool.getPicFileByBucketId(mContext,bucketId));
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<List<ImageFolder>, Object>() {
            @Override
            public Object then(Task<List<ImageFolder>> task) throws Exception {
                // An unfinished task leaves the view unchanged. A null or empty result shows the
                // empty view and keeps the old rows.
                if (task.isCompleted()) {
                    if (task.getResult() == null || task.getResult().size() == 0) {
                        mView.showDataEmpty();
                    } else {
                        mList.clear();
                        mList.addAll(task.getResult());
                        mView.updataListview(mList);
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Rows close after every fourth item counted and whenever dateParentId changes, so each row
     * holds a single id. For ids A,A,A,A,A,B the counts run 1 to 4 (a row of four A) and then 5
     * (A); the change to B closes [A] and restarts the count at 1, giving rows [AAAA], [A], [B].
     * The method reads list.get(0) first, so the list must not be empty.
     */
    private List<ImageFolder> formatList(ArrayList<MediaInfo> list) {
        ArrayList<ImageFolder> pieceList = new ArrayList<>();
        ArrayList<MediaInfo> piece = new ArrayList<>();
        long lastDateParentId = list.get(0).dateParentId;
        // countInRow counts the position within the current row. When a row closes early on an id
        // change, it restarts at 1 for the new item.
        int countInRow = 0;
        for (int i = 0; i < list.size(); i++) {
            countInRow ++;
            if (list.get(i).dateParentId != lastDateParentId) {
                lastDateParentId = list.get(i).dateParentId;
                // If a row has just closed on a multiple of four, piece is empty and the count is
                // not reset; the next four items still reach the next multiple of four together.
                if (piece.size() > 0) {
                    pieceList.add(new ImageFolder(piece, piece.get(0).dateParentId, Utils.timeFormat(piece.get(0).mLastModify)));
                    piece = new ArrayList<>();
                    countInRow = 1;
                }
            }
            if (countInRow % 4 != 0) {
                piece.add(list.get(i));
            } else {
                piece.add(list.get(i));
                pieceList.add(new ImageFolder(piece, piece.get(0).dateParentId, Utils.timeFormat(piece.get(0).mLastModify)));
                piece = new ArrayList<>();
            }
        }

        // Closes the last, partly filled row.
        if (piece.size() != 0) {
            pieceList.add(new ImageFolder(piece, piece.get(0).dateParentId, Utils.timeFormat(piece.get(0).mLastModify)));
        }
        return pieceList;
    }

    /**
     * Collects the selection again from every row, shows or hides the bottom bar depending on
     * whether anything is selected, and reports the count.
     */
    public void onPicSelectChange() {
        mSelectedList.clear();
        if (null != mList || mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                ImageFolder mPictrueGroup = mList.get(i);
                for (int j = 0; j < mPictrueGroup.list.size(); j++) {
                    if (mPictrueGroup.list.get(j).selected) {
                        mSelectedList.add(mPictrueGroup.list.get(j));
                    }
                }
            }
            if (mSelectedList.size() == 0) {
                mView.hideBottomUploadLayout();
            } else {
                mView.showBottomUploadLayout();
            }
            mView.updataSelectNumber(mSelectedList.size());
        }
    }

    public void choiceUploadPath() {
        mIntent = ChooseCopyPathActivity.newIntent(mContext, this);
        mView.toOtherActivity(mIntent);
    }

    /**
     * The view is refreshed with mList before the flags change. EDIT and SEL_NONE both clear the
     * selection, but only SEL_NONE hides the bottom bar; SEL_ALL selects every picture and reports
     * how many there are.
     */
    public void switchSelectAllStates(FileActionView.STATE actionId) {
        if (mList != null && mList.size() > 0) {
            mView.updataListview(mList);
            switch (actionId) {
                case EDIT:
                    setListSelected(false);
                    mView.updataSelectNumber(0);
                    break;
                case SEL_ALL:
                    setListSelected(true);
                    mView.updataSelectNumber(mSelectedList.size());
                    mView.showBottomUploadLayout();
                    break;
                case SEL_NONE:
                    setListSelected(false);
                    mView.updataSelectNumber(0);
                    mView.hideBottomUploadLayout();
                    break;
            }
        }
    }

    /**
     * Writes the flag on every MediaInfo; mSelectedList is refilled when selecting and left empty
     * when clearing.
     */
    private void setListSelected(boolean isChoose) {
        mSelectedList.clear();
        if (null != mList || mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                ImageFolder mPictrueGroup = mList.get(i);
                for (int j = 0; j < mPictrueGroup.list.size(); j++) {
                    mPictrueGroup.list.get(j).selected = isChoose;
                    if (isChoose) {
                        mSelectedList.add(mPictrueGroup.list.get(j));
                    }
                }
            }
        }
    }

    @Override
    public void doCopy(String path) {
        // Only shows the chosen path; uploadSelects receives the path again as its argument.
        mView.updataPathText(path);
    }

    public void uploadSelects(String path) {
        mPath = path;
        // The path needs at least two characters after trimming; a shorter path only shows the
        // prompt toast.
        if (mPath != null && mPath.trim().length() >= 2) {
            String upload = "http://" + Utils.getCurrentUrl() + path;
            upload.substring(0, upload.length() - 1);
            UploadManager.Request request = null;
            if (mSelectedList != null && mSelectedList.size() > 0) {
                for (int i = 0; i < mSelectedList.size(); i++) {
                    request = new UploadManager.Request(Uri.parse(upload + FileUtil.getFileNameFromPath(mSelectedList.get(i).getPath())),
                            GlobalApplication.getInstance());
                    Uri uri = Uri.parse("file://" + mSelectedList.get(i).getPath());
                    LogUtils.i("upload", "path :" + mSelectedList.get(i).getPath() + "   " + upload.substring(0, upload.length() - 1));
                    // The MIME type comes from the file name's suffix through MimeTypeMap and is
                    // logged; MimeTypeMap gives null for an unknown suffix.
                    String mimeType = MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(FileUtil.getFileSuffix(FileUtil.getFileNameFromPath(mSelectedList.get(i).getPath())));
                    LogUtils.i("upload", "mime type :" + mimeType);
                    request.setFileUri(uri)
                            .setMimeType(mimeType)
                            .setNotificationVisibility(5);
                    UploadManager.getUploadManger(GlobalApplication.getInstance()).enqueue(request);
                }
            }
            // Runs whenever the path is accepted, even when nothing is selected.
            mView.showToast("添加至上传列表");
            mView.finishPager();
        } else {
            mView.showToast("请先选择上传的路径");
        }
    }
}
