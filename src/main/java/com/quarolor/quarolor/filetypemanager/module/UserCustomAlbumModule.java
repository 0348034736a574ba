/*
 * Asks the device for the photos of one named album through the inherited getData, passing userid,
 * mac, page "photo", act "show" and the album name. The reply, or the Volley error message, goes
 * unparsed to UserCustomAlbumPresenter with a flag that tells the two apart.
 */
package com.quarolor.quarolor.filetypemanager.module;

import com.android.volley.VolleyError;
import com.quarolor.quarolor.filetypemanager.presenter.UserCustomAlbumPresenter;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;

import java.util.HashMap;
import java.util.Map;

public class UserCustomAlbumModule extends BaseAlbumsModule {
    private UserCustomAlbumPresenter mPresenter;

    public UserCustomAlbumModule(UserCustomAlbumPresenter presenter) {
        this.mPresenter = presenter;
    }

    public void getUserPhotos(String albumName) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", LoginManger.getUserID());
        // mac is added only while connection info exists; otherwise the request goes out without
        // it.
        if (LoginManger.getConnectDeviceInfo() != null) {
            params.put("mac", LoginManger.getConnectDeviceInfo().getSerial());
        }
        params.put("page", "photo");
        params.put("act", "show");
        params.put("name", albumName);
        getData(params, new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object response) {
                LogUtils.i(TAG, "onSuccessResponce:" + response.toString());
                // The raw reply text is forwarded as-is, and false marks it as a success for the
                // presenter.
                mPresenter.getUserPhotosReslt(response.toString(), false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.i(TAG, "onErrorResponse:" + error.getMessage());
                // true tells getUserPhotosReslt that the string is an error message rather than
                // reply data.
                mPresenter.getUserPhotosReslt(error.getMessage(), true);
            }
        });
    }
}
