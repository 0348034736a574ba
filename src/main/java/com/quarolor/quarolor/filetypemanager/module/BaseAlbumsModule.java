/*
 * Sends a caller-built parameter map as a POST to pics.php on the current host and hands the
 * caller's listener straight to Http, so all reply parsing and error handling belong to the
 * caller.
 */
package com.quarolor.quarolor.filetypemanager.module;

import com.android.volley.Request;
import com.quarolor.utils.http.Http;
import com.quarolor.webdav.utils.Utils;

import java.util.Map;

public class BaseAlbumsModule {

    public final String TAG = BaseAlbumsModule.class.getSimpleName();

    public void getData(Map<String,Object> param,Http.OnRequestListener listener){
        String url = "http://" + Utils.getCurrentUrl() + "/pics.php";
        Http.addRequest(listener, url, Request.Method.POST, TAG, param);
    }
}
