/*
 * Requests the lesson list with an HTTP GET, parses the JSON reply with Gson and reports to the
 * view through the contract's success or error callback. Before each callback the weak reference
 * is read again and checked for null. A reply with a nonzero code, a body that cannot be parsed
 * and a network failure all end in getLearnInfoError.
 */
package com.quarolor.quarolor.xuetang.presenter;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quarolor.quarolor.xuetang.bean.LearnInfoBean;
import com.quarolor.quarolor.xuetang.contract.LearnInfoContract;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Fetches the learning-centre lessons. The view is held weakly, so a result that comes after the
 * screen is gone is dropped.
 */
public class LearnInfoPresenter implements LearnInfoContract.Presenter {
    private static final String TAG = LearnInfoPresenter.class.getSimpleName();
    private WeakReference<LearnInfoContract.View> reference;

    public LearnInfoPresenter(LearnInfoContract.View view) {
        reference = new WeakReference<>(view);
    }

    @Override
    public void getLearnInfo() {
        String url = "https://api.vendor.example/v2/learn";
        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object object) {
                LogUtils.i(TAG, "get learn info success :" + object);
                try {
                    // The listener's object is cast to String. A body that is not a String,
                    // malformed JSON, or a null bean (getCode then throws) lands in the catch
                    // below.
                    LearnInfoBean bean = new Gson().fromJson((String) object, LearnInfoBean.class);
                    // Only code 0 counts as success; a missing list is an empty one.
                    if (bean.getCode() == 0) {
                        if (reference.get() != null) {
                            reference.get().getLearnInfoSuccess(bean.getData() != null ? bean.getData() : new ArrayList<LearnInfoBean.DataBean>());
                        }
                        // Returning here keeps the error callback below from also firing after a
                        // success.
                        return;
                    }
                } catch (Exception e) {
                    // A parse failure falls through to the same error callback as a nonzero code.
                    LogUtils.i(TAG, "learn info gson error");
                }
                if (reference.get() != null) {
                    reference.get().getLearnInfoError();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (reference.get() != null) {
                    reference.get().getLearnInfoError();
                }
            }
        };
        // Sends the GET with this class's TAG; the outcome comes back only through the listener
        // above.
        Http.addRequestGet(listener, url, Request.Method.GET, TAG, null);
    }
}
