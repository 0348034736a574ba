/*
 * Submission takes two steps. submitCheckedPictures puts the view into its submitting state and
 * passes the album name and the chosen FileInfo list to PickAndAddPicturesModule.
 * submitCheckedResult then turns the returned string into a success or error callback. The view is
 * held weakly and looked up again at each callback.
 */
package com.quarolor.quarolor.filetypemanager.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quarolor.quarolor.filetypemanager.bean.php.PhpUploadPicturesBean;
import com.quarolor.quarolor.filetypemanager.module.PickAndAddPicturesModule;
import com.quarolor.quarolor.filetypemanager.view.PickAndAddPicturesView;
import com.quarolor.webdav.library.FileInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Submits the picked files to album albumName and reports the outcome to PickAndAddPicturesView.
 */
public class PickAndAddPicturesPresenter {
    private PickAndAddPicturesModule module;
    private Context mContext;
    private WeakReference<PickAndAddPicturesView> reference;
    public PickAndAddPicturesPresenter(Context context, PickAndAddPicturesView view){
        mContext = context;
        reference = new WeakReference<>(view);
        module = new PickAndAddPicturesModule(this);
    }

    public void submitCheckedPictures(String albumName, List<FileInfo> selectFiles) {
        if (reference != null){
            reference.get().onSubmitingCheckedPictures();
        }
        module.submitCheckedPictures(albumName, selectFiles);
    }

    /**
     * Both a request error and an unparsable or empty body pass the raw result text to the view,
     * while a non-zero code passes the server's message instead.
     */
    public void submitCheckedResult(String result, boolean isError) {
        if (isError) {
            if (reference != null && reference.get() != null) reference.get().onSubmitCheckedError(result);
        }else {
            PhpUploadPicturesBean bean = null;
            try {
                // Gson returns null for an empty body, and that null is handled the same way as a
                // JsonParseException.
                bean = (new Gson()).fromJson(result, PhpUploadPicturesBean.class);
            } catch (JsonParseException e) {
                bean = null;
            }
            if (bean == null) {
                if (reference != null && reference.get() != null) reference.get().onSubmitCheckedError(result);
            } else if (bean.getCode() == 0) {
                // For example, a parsed code of 0 ends in onSubmitCheckedSuccess, and a code of 2
                // ends in onSubmitCheckedError with bean.getMessage().
                if (reference != null && reference.get() != null) reference.get().onSubmitCheckedSuccess();
            }else {
                if (reference != null && reference.get() != null) reference.get().onSubmitCheckedError(bean.getMessage());
            }
        }
    }
}
