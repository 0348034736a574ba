/*
 * Asks the current server which folders to cache for a device and reports the outcome to the
 * owning GetCacheFolderPresenter. getCacheFolder builds a POST and hands it to Http.addRequest
 * with a listener. The listener calls onGetCacheSuccess only when the response parses into
 * GetCachFoldersData with code 0. A failed request, a parse failure or any other code goes to
 * onGetCacheError instead.
 */
package com.quarolor.webdav.cachefolders;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class GetCacheFolderModle {

    public static final String TAG = GetCacheFolderModle.class.getSimpleName();

    /**
     * The callback target; every listener path checks it for null before calling it.
     */
    private GetCacheFolderPresenter getCacheFolderPresenter;

    public GetCacheFolderModle(GetCacheFolderPresenter p) {
        getCacheFolderPresenter = p;
    }

    /**
     * http://url/pics.php?page=getNum&num=500&mac=XXXXXXXXXXXX&userid=XXXXXXXXXX
     * 根据请求高频文件数据
     */
    public void getCacheFolder(String mac) {
        // The host comes from Utils.getCurrentUrl at call time, so the request goes to whichever
        // server is current then.
        String url = "http://" + Utils.getCurrentUrl() + "/pics.php";
        LogUtils.i(TAG, "module :" + url);
        // The POST parameters are page=getNum, num=500, the device mac and the logged-in user id.
        Map map = new HashMap();
        map.put("page", "getNum");
        map.put("num", "500");
        map.put("mac", mac);
        map.put("userid", LoginManger.getUserID());
        Http.OnRequestListener listener = new Http.OnRequestListener() {

            @Override
            public void onSuccessResponse(Object object) {
                Log.i(TAG, "get device detail success :" + object);
                try {
                    //判断首页高频文件接口是否请求失败
                    try {
                        Gson gson = new Gson();
                        // The response is cast to String; a non-String object, unparseable JSON or
                        // a null parse result throws inside this block and is reported as an error
                        // by the catch below.
                        GetCachFoldersData getCachFoldersData = gson.fromJson((String) object, GetCachFoldersData.class);
                        // Only code 0 counts as success; any other code goes to onGetCacheError.
                        if (getCachFoldersData.getCode() == 0) {
                            if (getCacheFolderPresenter != null) {
                                getCacheFolderPresenter.onGetCacheSuccess(getCachFoldersData);
                            }
                        } else {
                            if (getCacheFolderPresenter != null) {
                                getCacheFolderPresenter.onGetCacheError();
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.i(TAG, "gson exception :");
                        if (getCacheFolderPresenter != null) {
                            getCacheFolderPresenter.onGetCacheError();
                        }

                    }
                } catch (Exception e) {
                    if (getCacheFolderPresenter != null) {
                        getCacheFolderPresenter.onGetCacheError();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.i(TAG, "get device on error response :");
                if (getCacheFolderPresenter != null) {
                    getCacheFolderPresenter.onGetCacheError();
                }
            }
        };
        // The request is tagged with TAG, the class's simple name.
        Http.addRequest(listener, url, Request.Method.POST, TAG, map);
    }
}
