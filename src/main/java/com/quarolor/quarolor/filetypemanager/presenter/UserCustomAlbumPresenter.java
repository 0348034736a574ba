/*
 * Work goes in two steps: getUserPhotos shows the loading state and asks UserCustomAlbumModule for
 * the album, and getUserPhotosReslt classifies the reply. The handler reads the weak view
 * reference once at the start and returns at once if the view is gone, so no parsing happens for a
 * screen that no longer exists.
 */
package com.quarolor.quarolor.filetypemanager.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quarolor.quarolor.filetypemanager.bean.php.PhpGetUserPhotosBean;
import com.quarolor.quarolor.filetypemanager.module.UserCustomAlbumModule;
import com.quarolor.quarolor.filetypemanager.view.UserCustomAlbumView;

import java.lang.ref.WeakReference;

/**
 * Loads the photos of one user album albumName and reports loading, error, empty or success.
 */
public class UserCustomAlbumPresenter {
    private UserCustomAlbumModule module;
    private WeakReference<UserCustomAlbumView> reference;
    private Context mContext;
    public UserCustomAlbumPresenter(Context context, UserCustomAlbumView view){
        mContext = context;
        reference = new WeakReference<>(view);
        module = new UserCustomAlbumModule(this);
    }


    /**
     * The loading callback comes before the module call, so the view is in its loading state
     * before any reply can arrive.
     */
    public void getUserPhotos(String albumName) {
        if (reference != null){
            reference.get().onGettingUserPhotos();
        }
        module.getUserPhotos(albumName);
    }

    /**
     * A request error passes result on as the message. An unparsable reply, an empty body (for
     * which Gson returns null) or a non-zero code all give the generic message.
     */
    public void getUserPhotosReslt(String result, boolean isError) {
        UserCustomAlbumView view = reference != null ? reference.get() : null;
        if (view == null) {
            return;
        }
        if (isError) {
            view.onGetUserPhotosError(result);
        }else {
            PhpGetUserPhotosBean bean;
            try {
                bean = (new Gson()).fromJson(result, PhpGetUserPhotosBean.class);
            } catch (JsonParseException e) {
                bean = null;
            }
            if (bean == null || bean.getCode() != 0) {
                view.onGetUserPhotosError("联网失败，请稍后再试");
            }else {
                // For example, code 0 with a data list of size 0 reaches onGetUserPhotosEmpty,
                // while code 0 with three items hands that list to onGetUserPhotosSuccess.
                if (bean.getData() == null || bean.getData().size() <= 0) {
                    view.onGetUserPhotosEmpty();
                }else {
                    view.onGetUserPhotosSuccess(bean.getData());
                }
            }
        }
    }
}
