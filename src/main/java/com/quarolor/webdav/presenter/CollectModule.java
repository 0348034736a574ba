/*
 * Sends a collect request for a media file to the current server and turns the reply into a
 * success or an error description for the presenter. collect builds a GET URL from the type, the
 * logged-in user id, the serial and the media file's path, then registers a listener with Http.
 * The listener parses the JSON reply with Gson. It calls the presenter's onCollectSuccess only for
 * code 0, and otherwise calls onCollectError with text from makeDesc.
 */
package com.quarolor.webdav.presenter;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quarolor.utils.bean.CollectData;
import com.quarolor.utils.bean.MediaFile;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.utils.Utils;
import com.quarolor.utils.common.ResultCode;

import java.util.HashMap;
import java.util.Map;

public class CollectModule implements ICollectModule {

    private CollectFilePresenter collectFilePresenter;
    private final static String TAG = CollectModule.class.getSimpleName();

    public CollectModule(CollectFilePresenter presenter) {
        this.collectFilePresenter = presenter;
    }


    @Override
    public void collect(String serila,MediaFile mediaFile,String type) {
        // The path is the URI path of the media file, with every character except "/"
        // percent-encoded so directory separators stay readable in the query. The serial is sent
        // as the mac parameter.
        String url = "http://" + Utils.getCurrentUrl() + "/collect.php?type=" + type + "&userid=" + LoginManger.getUserID() + "&status=app" + "&path=" + Uri.encode(getPath(mediaFile), "/") + "&mac=" + serila;
        Map<String,String> map = new HashMap<>();
        map.put("token",LoginManger.getUserToken());

        Map<String, String> bodyMap = new  HashMap<>();
        bodyMap.put("serial",serila);
        bodyMap.put("type",type);

        bodyMap.put("path", getPath(mediaFile));

        LogUtils.i(Http.class.getSimpleName(), "url :" + url);
        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object result) {
                LogUtils.i(TAG, "get device info  success :" + result);
                try {
                    Gson gson = new Gson();
                    // A non-string result or malformed JSON throws here, and an empty body gives
                    // null and fails at getCode. All of these land in the catch, which reports the
                    // same description as the network-error callback.
                    CollectData collectData = gson.fromJson((String) result,CollectData.class);
                    if (collectFilePresenter != null) {
                        if(collectData.getCode() == 0) {
                            collectFilePresenter.onCollectSuccess(collectData);
                        } else {
                            collectFilePresenter.onCollectError(makeDesc(collectData.getCode()));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.i(TAG, "exception :" + e.getCause());
                    if (collectFilePresenter != null) {
                        collectFilePresenter.onCollectError(makeDesc(11));
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.i(TAG, "on error response ");
                if (collectFilePresenter != null) {
                    collectFilePresenter.onCollectError(makeDesc(11));
                }
            }
        };
        Http.addRequestGet(listener, url, Request.Method.GET, TAG, null);
    }

    private String getPath(MediaFile mediaFile) {
        String wholePath = mediaFile.getPath();
        Uri uri = Uri.parse(wholePath);
        LogUtils.i(TAG,"path :" + uri.getPath());
        return  uri.getPath();
    }

    /**
     * Maps a server result code to a user-facing message. Code 0 gives an empty string, and any
     * code not listed keeps the initial default message.
     */
    private String makeDesc(int code) {
        String desc = "网络异常，请稍后再试";

        switch (code) {
            case ResultCode.CollectFile.PARM_ERROR:
                desc = "参数为空或参数错误";
                break;
            case ResultCode.CollectFile.PARAM_TYPE_WRONG:
                desc = "请求类型异常";
                break;
            case ResultCode.CollectFile.ALREADY_COLLECT:
                desc = "已被收藏";
                break;
            case ResultCode.CollectFile.MORE_LAST:
                desc = "超出最大收藏数量100";
                break;
            case 0:
                desc = "";
                break;
            default:
                break;
        }
        return  desc;
    }
}
