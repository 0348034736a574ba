/*
 * Loads the details list for one person id and renames a picture, both through
 * GetPeopleDetailsModule, and maps the results onto PeopleDetailView. A details request shows the
 * loading state first, and the module's reply is then sorted into error, empty or success. A
 * rename has no loading step and reports only a success or failure text. The view is held weakly
 * and is fetched again at each callback.
 */
package com.quarolor.quarolor.filetypemanager.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quarolor.quarolor.filetypemanager.bean.php.PhpPeopleDetailsBean;
import com.quarolor.quarolor.filetypemanager.module.GetPeopleDetailsModule;
import com.quarolor.quarolor.filetypemanager.view.PeopleDetailView;

import java.lang.ref.WeakReference;
import java.util.List;

public class PeopleDetailsPresenter {
    private GetPeopleDetailsModule module;
    private Context mContext;
    private WeakReference<PeopleDetailView> reference;
    public PeopleDetailsPresenter(Context context, PeopleDetailView view){
        mContext = context;
        reference = new WeakReference<>(view);
        module = new GetPeopleDetailsModule(this);
    }

    /**
     * Starts the details request: the view enters its loading state, then pid goes to the module.
     */
    public void onGettingPeopleDetail(String pid) {
        if (reference != null) {
            reference.get().onGettingPeopleDetails();
        }
        module.getPeopleDetails(pid);
    }

    public void getPeopleDetailResult(String result, boolean isError) {
        if (isError) {
            if (reference != null && reference.get() != null) {
                // On a request error the raw result text itself becomes the message, unlike the
                // generic text used below for a bad or non-zero reply.
                reference.get().getPeopleDetailsError(result);
            }
            return;
        }
        // Gson returns null for an empty body, and the null check below covers that case.
        // A body that cannot be parsed is treated the same way.
        PhpPeopleDetailsBean bean;
        try {
            bean = (new Gson()).fromJson(result, PhpPeopleDetailsBean.class);
        } catch (JsonParseException e) {
            bean = null;
        }
        if (bean == null || bean.getCode() != 0) {
            if (reference != null && reference.get() != null) {
                reference.get().getPeopleDetailsError("联网失败，请稍后再试");
            }
        } else {
            // A valid reply with code 0 and a data list that is null or of size 0 counts as empty,
            // not as an error; with one or more entries the list goes to getPeopleDetailsSuccess.
            List<PhpPeopleDetailsBean.DataBean> list = bean.getData();
            if (list == null || list.size() == 0) {
                if (reference != null && reference.get() != null) {
                    reference.get().getPeopleDetailsEmpty();
                }
            }else {
                if (reference != null && reference.get() != null) {
                    reference.get().getPeopleDetailsSuccess(list);
                }
            }
        }
    }

    public void changePictureName(String pid, String label) {
        // The rename goes straight to the module, and the view receives no loading callback for
        // it.
        module.changePictureName(pid, label);
    }

    /**
     * Only isError decides the outcome; the module reports a non-zero server code as an error.
     */
    public void getChangePictureNameResult(String result, boolean isError) {
        if (isError) {
            if (reference != null && reference.get() != null){
                // Both outcomes use the same view method and differ only in the fixed text passed.
                reference.get().getChangePictureResture("命名失败");
            }
        }else {
            PeopleDetailView view = reference.get();
            if (view != null) {
                view.getChangePictureResture("命名成功");
            }
        }
    }
}
