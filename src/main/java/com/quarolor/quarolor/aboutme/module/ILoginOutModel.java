/*
 * Logs the user out with a GET that puts the token in the URL path, then tells LogOutPresenter
 * whether it succeeded. The reply body is logged but not parsed, so any reply counts as success.
 * Only a Volley error response, or an exception while logging or calling the presenter, leads to
 * onLoginOutError. Presenter calls are skipped when presenter is null.
 */
package com.quarolor.quarolor.aboutme.module;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quarolor.quarolor.aboutme.presenter.LogOutPresenter;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;

public class ILoginOutModel implements LoginOutModel {
    public static final String TAG = ILoginOutModel.class.getSimpleName();
    private LogOutPresenter presenter;

    public ILoginOutModel(LogOutPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loginOUt(String token) {
        // The token is inserted as given. Example: token "abc" gives ".../v2/logout/abc/android".
        String url = "https://api.storage-vendor.example/v2/logout/" + token + "/android";
        Http.OnRequestListener onRequestListener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object response) {
                try {
                    LogUtils.i(TAG, "get flow  device :" + response);
                    if (presenter != null) {
                        presenter.onLoginOutSuccess();
                    }

                } catch (Exception e) {
                    if (presenter != null) {
                        presenter.onLoginOutError();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (presenter != null) {
                    presenter.onLoginOutError();
                }
            }
        };
        Http.addRequestGet(onRequestListener, url, Request.Method.GET, TAG, null);
    }
}
