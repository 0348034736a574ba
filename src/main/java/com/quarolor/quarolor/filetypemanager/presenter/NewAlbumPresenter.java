/*
 * Creates a new album and deletes the checked albums through NewAlbumModule, then turns each
 * outcome into a NewAlbumView state. Each request first puts the view into a loading state and
 * then hands the work to the module, which is built with this presenter. Outcomes arrive at
 * newAlbumResult and onDeleteAlbumsResult as a raw response string plus an error flag. The view is
 * held weakly and is read again in every handler instead of being cached.
 */
package com.quarolor.quarolor.filetypemanager.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.quarolor.quarolor.filetypemanager.bean.php.PhpBaseBean;
import com.quarolor.quarolor.filetypemanager.module.NewAlbumModule;
import com.quarolor.quarolor.filetypemanager.view.NewAlbumView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class NewAlbumPresenter {
    private Context mContext;
    private NewAlbumModule module;
    /**
     * Weak, so the presenter does not keep the screen alive; get() returns null once the view has
     * been collected.
     */
    private WeakReference<NewAlbumView> reference;
    public NewAlbumPresenter(Context context, NewAlbumView view) {
        mContext = context;
        reference = new WeakReference<>(view);
        module = new NewAlbumModule(this);
    }

    public void newAlbum(String titleText) {
        if (reference != null){
            reference.get().onNewAlbumLoading();
        }
        module.newAlbum(titleText);
    }

    /**
     * isError marks a failed request. Otherwise the body is read as PhpBaseBean: code 0 means
     * success, and any other code shows the server's own message.
     */
    public void newAlbumResult(String result, boolean isError) {
        if (isError) {
            if (reference != null && reference.get() != null){
                reference.get().onNewAlbumError("联网失败，请重试");
            }
        }else {
            try {
                // An empty body makes Gson return null, so bean.getCode() throws and lands in the
                // catch below, which shows the same text as a network failure.
                PhpBaseBean bean = (new Gson()).fromJson(result, PhpBaseBean.class);
                // For example, a parsed code of 0 calls onNewAlbumSuccess, while a code of 1
                // passes bean.getMessage() to onNewAlbumError.
                if (bean.getCode() == 0) {
                    if (reference.get() != null){
                        reference.get().onNewAlbumSuccess();
                    }
                } else {
                    if (reference != null && reference.get() != null){
                        reference.get().onNewAlbumError(bean.getMessage());
                    }
                }
            }catch (Exception e) {
                if (reference != null && reference.get() != null){
                    reference.get().onNewAlbumError("联网失败，请重试");
                }
            }
        }
    }


    /**
     * albumNames must not be null. A string of two characters or fewer counts as no selection:
     * it shows a toast and sends no request.
     */
    public void deleteCheckedAlbums( String albumNames) {
        if (albumNames.length() <= 2) {
            if (reference != null) reference.get().showToast("请至少选择一个相册");
            return;
        }
        // The loading state appears only after the length check has passed, so a rejected call
        // leaves the view unchanged.
        if (reference != null) reference.get().onDeleteingCheckedAlbums();
        module.deleteCheckedAlbums(albumNames);
    }

    /**
     * Reads only the integer code field with org.json. A missing code field or an unparsable body
     * makes getInt or the JSONObject constructor throw, so it ends in the same failure text as a
     * non-zero code or a network error.
     */
    public void onDeleteAlbumsResult(String result, boolean isError) {
        if (isError) {
            if (reference.get() != null) reference.get().onDeleteAlbumError("联网失败，请重试");
        } else {
            try {
                JSONObject obj = new JSONObject(result);
                if (reference!= null && obj.getInt("code") == 0) {
                    reference.get().onDeleteAlbumSuccess();
                } else {
                    if (reference.get() != null) reference.get().onDeleteAlbumError("联网失败，请重试");
                }
            } catch (Exception e) {
                if (reference.get() != null) reference.get().onDeleteAlbumError("联网失败，请重试");
            }
        }
    }
}
