/*
 * Creates and deletes photo albums through the current host's pics.php and reports to a
 * NewAlbumPresenter. newAlbum builds its own URL and calls Http.addRequest directly, while
 * deleteCheckedAlbums passes its map to getData inherited from BaseAlbumsModule. Both send the
 * user id, the device serial when known, page=photo, an act of new or delete, and the album name.
 * The raw reply is forwarded unparsed along with a flag that is true for errors.
 */
package com.quarolor.quarolor.filetypemanager.module;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quarolor.quarolor.filetypemanager.presenter.NewAlbumPresenter;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class NewAlbumModule extends BaseAlbumsModule {
    private final String TAG = NewAlbumModule.class.getSimpleName();
    /**
     * No callback null-checks this, so a null presenter would throw when a reply arrives.
     */
    private NewAlbumPresenter mPresenter;

    public NewAlbumModule(NewAlbumPresenter presenter) {
        mPresenter = presenter;
    }

    public void newAlbum(String albumName) {
        String host = Utils.getCurrentUrl();
        String url = "http://" + host + "/pics.php";
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginManger.getUserID());
        // The device serial here comes from LoginManger, while deleteCheckedAlbums reads it from
        // GlobalApplication.mCurrentConnectDevice.
        if(LoginManger.getConnectDeviceInfo() != null) {
            map.put("mac", LoginManger.getConnectDeviceInfo().getSerial());
        }
        //page type
        map.put("page", "photo");
        map.put("act", "new");
        //new album name
        map.put("name", albumName);
        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object response) {
                LogUtils.i(TAG, "create pwd success :" + response);
                mPresenter.newAlbumResult(response.toString(),false);
            }

            @Override
            public void onErrorResponse(VolleyError response) {
                LogUtils.i(TAG, "on error response ");
                // The error text here is the whole VolleyError string, while deleteCheckedAlbums
                // passes only getMessage.
                mPresenter.newAlbumResult(response.toString(),true);
            }
        };
        Http.addRequest(listener, url, Request.Method.POST, TAG, map);
    }
    /**
     * Despite the plural wording in the log, a single name string is sent exactly as given.
     */
    public void deleteCheckedAlbums(String albumnName){
        LogUtils.i(TAG,"deleteCheckedAlbums: array is :"+albumnName);
        // Uses Object values because this map goes to the inherited getData rather than to
        // Http.addRequest.
        Map<String, Object> map = new HashMap<>();
        map.put("userid", LoginManger.getUserID());
        if(GlobalApplication.mCurrentConnectDevice != null) {
            map.put("mac", GlobalApplication.mCurrentConnectDevice.getSerial());
        }
        map.put("page", "photo");
        map.put("act", "delete");
        map.put("name", albumnName);
        getData(map, new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object response) {
                LogUtils.i(TAG,"onSuccessResponse:"+response.toString());
                mPresenter.onDeleteAlbumsResult(response.toString(),false);
            }

            @Override
            public void onErrorResponse(VolleyError response) {
                LogUtils.i(TAG,"onErrorResponse:"+response.getMessage());
                mPresenter.onDeleteAlbumsResult(response.getMessage(),true);
            }
        });
    }
}
