/*
 * Fetches the detail data for one scene through ScenceDetailDataModule and reports loading, error,
 * empty or success to SceneDetailsView. getScenceDetailData shows the loading state and starts the
 * request, and getScenceDetailDataResult then classifies the reply. Request errors pass their own
 * text on, unparsable or non-zero replies get a generic message, and a valid reply without data is
 * reported as empty.
 */
package com.quarolor.quarolor.filetypemanager.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quarolor.quarolor.filetypemanager.bean.php.PhpScenceDetailsBean;
import com.quarolor.quarolor.filetypemanager.module.ScenceDetailDataModule;
import com.quarolor.quarolor.filetypemanager.view.SceneDetailsView;

import java.lang.ref.WeakReference;

public class SceneDetailsPresenter {
    private ScenceDetailDataModule module;
    private Context mContext;
    private WeakReference<SceneDetailsView> reference;
    public SceneDetailsPresenter(Context context, SceneDetailsView view){
        mContext = context;
        reference = new WeakReference<>(view);
        module = new ScenceDetailDataModule(this);

    }

    public void getScenceDetailData(String scence) {
        if (reference != null){
            // The loading state is set before the module call, so the view is already loading when
            // any result arrives.
            reference.get().onGettingSceneDetailData();
        }
        module.getScenceDetailData(scence);
    }

    public void getScenceDetailDataResult(String result, boolean isError) {
        if (isError) {
            if (reference != null && reference.get() != null) {
                reference.get().getScenceDetaiDataError(result);
            }
        } else {
            PhpScenceDetailsBean bean;
            try {
                bean = (new Gson()).fromJson(result, PhpScenceDetailsBean.class);
            } catch (JsonParseException e) {
                // Only JsonParseException is caught; Gson's null for an empty body is handled by
                // the null test that follows.
                bean = null;
            }
            if (bean == null || bean.getCode() != 0) {
                if (reference != null && reference.get() != null) {
                    reference.get().getScenceDetaiDataError("联网失败，请稍后再试");
                }
            } else {
                // Empty means getData() is null or has size 0. On success the whole bean, not just
                // the list, is handed to the view, so the view can read the code and data itself.
                if (bean.getData() == null || bean.getData().size() == 0) {
                    if (reference != null && reference.get() != null) {
                        reference.get().getScenceDetaiDataEmpty();
                    }
                }else {
                    if (reference != null && reference.get() != null) {
                        reference.get().getScenceDetaiDataSuccess(bean);
                    }
                }
            }
        }
    }
}
