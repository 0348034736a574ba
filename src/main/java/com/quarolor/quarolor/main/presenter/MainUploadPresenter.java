/*
 * Opens the upload screens for pictures, video, audio and directories through the attached view,
 * reusing one Intent across calls. Each call rewrites the Intent's target class and extras, and
 * the optional tag becomes the intent_current_path extra.
 */
package com.quarolor.quarolor.main.presenter;

import android.content.Context;
import android.content.Intent;

import com.quarolor.quarolor.main.callback.MainUploadView;
import com.quarolor.quarolor.upload.activity.PictureFolderActivity;
import com.quarolor.quarolor.upload.activity.UploadDirActivity;
import com.quarolor.quarolor.upload.activity.UploadFileActivity;

public class MainUploadPresenter {

    private Context mContext;
    private Intent mIntent;
    private MainUploadView mView;

    public MainUploadPresenter(Context context) {
        mContext = context;
    }

    /**
     * attachView must run before any of the to-methods, since each calls mView without a check.
     */
    public void attachView(MainUploadView view) {
        mView = view;
    }

    public void toUploadPicActivity(String tag) {
        // One Intent is reused across calls, so extras from earlier calls stay unless cleared. Each
        // screen clears the path; intent_file_type is still present when the folder screen opens.
        if (mIntent == null) {
            mIntent = new Intent();
        }
        mIntent.setClass(mContext, PictureFolderActivity.class);
        mIntent.removeExtra("intent_current_path");
        mIntent.removeExtra("intent_file_type");

        // A null tag leaves the screen with no path extra at all, since it was removed just above.
        if (tag != null) {
            mIntent.putExtra("intent_current_path", tag);
        }

        mView.startToOtherActivity(mIntent, false);
    }

    //上传视频
    public void toUploadVideoActivity(String tag) {
        if (mIntent == null) {
            mIntent = new Intent();
        }
        mIntent.setClass(mContext, UploadFileActivity.class);
        // Video sets file type 1 and audio below sets 0, both for UploadFileActivity; putExtra
        // replaces any value left from an earlier call.
        mIntent.putExtra("intent_file_type", 1);

        mIntent.removeExtra("intent_current_path");
        if (tag != null) {
            mIntent.putExtra("intent_current_path", tag);
        }

        mView.startToOtherActivity(mIntent, false);
    }

    //上传音频
    public void toUploadAudioActivity(String tag) {
        if (mIntent == null) {
            mIntent = new Intent();
        }
        mIntent.setClass(mContext, UploadFileActivity.class);
        mIntent.putExtra("intent_file_type", 0);

        mIntent.removeExtra("intent_current_path");
        if (tag != null) {
            mIntent.putExtra("intent_current_path", tag);
        }

        mView.startToOtherActivity(mIntent, false);
    }

    //上传文件夹
    public void toUploadDirActivity(String tag) {
        if (mIntent == null) {
            mIntent = new Intent();
        }

        // Only the path is cleared here, so a file type of 1 or 0 put by an earlier video or audio
        // call is still on the Intent when the directory screen opens.
        mIntent.removeExtra("intent_current_path");
        if (tag != null) {
            mIntent.putExtra("intent_current_path", tag);
        }

        mIntent.setClass(mContext, UploadDirActivity.class);
        mView.startToOtherActivity(mIntent, false);
    }
}
