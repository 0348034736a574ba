/*
 * Sends a file-name search to the connected device's deviceInfo.php endpoint and turns the JSON
 * reply into a flat list of SeachResultInfo entries for SearchPicPresenter. getData builds the GET
 * URL from the current host and the query values, then hands it to Http with a listener. The
 * listener reads the reply's "code" field. Code 0 goes through makeData to onGetSuccess, and every
 * other outcome goes to onGetrror with a fixed message. makeData walks a map of disks, each
 * holding a file array, and emits one entry per file.
 */
package com.quarolor.quarolor.filetypemanager.module;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quarolor.quarolor.filetypemanager.presenter.SearchPicPresenter;
import com.quarolor.quarolor.homesearch.bean.SeachResultInfo;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPicModule implements ISearchPicModule {
    private final String TAG = SearchPicModule.class.getSimpleName();
    /**
     * Receiver of every result and error. It is set once by the constructor, and the listener
     * null-checks it before most callbacks.
     */
    private SearchPicPresenter mPresenter;

    public SearchPicModule(SearchPicPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void getData(String userId, String mac, String searchName, String style) {
        // When Utils.getCurrentUrl() is empty, host stays "" and the URL starts directly with the
        // endpoint path.
        String host = "";
        if (!TextUtils.isEmpty(Utils.getCurrentUrl())) {
            host = "http://" + Utils.getCurrentUrl();
        }
        String url = "";
        // The URL is built only while a device is connected; otherwise it stays "" and is still
        // passed to Http.addRequest below.
        if (GlobalApplication.mCurrentConnectDevice != null) {
            // Only searchName goes through Uri.encode, so spaces and non-ASCII text survive in the
            // query (e.g. "my pic" becomes "my%20pic"). userId, mac and style are appended exactly
            // as given.
            url = host + "/deviceInfo.php" + "?type=search" + "&userid=" + userId + "&mac=" + mac + "&name=" + Uri.encode(searchName) + "&style=" + style;
        }
        LogUtils.i(TAG, "当前请求的url is：" + url);
        Http.OnRequestListener onRequestListener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object response) {
                try {
                    // The response is taken to be the body as a String. Malformed JSON lands in
                    // the JSONException catch, which reports the same message as a network
                    // failure.
                    JSONObject jsonObject = new JSONObject((String) response);
                    int code = (int) jsonObject.get("code");
                    // Success needs both a presenter and code 0. makeData then parses the raw
                    // string a second time to build the list.
                    if (mPresenter != null && code == 0) {
                        LogUtils.i(TAG, "请求接口成功" + (String) response);
                        mPresenter.onGetSuccess(makeData((String) response));
                    } else if (40001 == code) {
                        mPresenter.onGetrror("没有搜索出硬盘数据");
                    } else {
                        if (mPresenter != null) {
                            mPresenter.onGetrror("网络异常，请稍后再试");
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.i(TAG, "exception :" + e.getCause());
                    if (mPresenter != null) {
                        mPresenter.onGetrror("网络异常，请稍后再试");
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.i(TAG, "on error response " + error.getMessage() + "  " + error.getCause());
                if (mPresenter != null) {
                    mPresenter.onGetrror("网络异常，请稍后再试");
                }
            }
        };
        // Queues a GET with TAG as the request tag and no extra parameters; the listener above
        // receives the outcome.
        Http.addRequest(onRequestListener, url, Request.Method.GET, TAG, null);
    }

    /**
     * Expects {"data":{"<disk>":{"name":..,"file":[{"name","path","type","size"?,"mtime"?},..]}}}.
     * Each file becomes one entry whose diskName is the uppercased disk key and whose ssid is that
     * disk's "name". For example, key "sdb1" with two files yields two entries with diskName
     * "SDB1".
     */
    private List<SeachResultInfo> makeData(String data) {
        List<SeachResultInfo> seachResultInfos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject jsonObjectData = jsonObject.getJSONObject("data");


            Iterator<String> iterator = jsonObjectData.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject value = jsonObjectData.getJSONObject(key);
                JSONArray array = value.getJSONArray("file");
                String ssid = value.getString("name");
                for (int x = 0; x < array.length(); x++) {
                    SeachResultInfo info = new SeachResultInfo();
                    info.setName(array.getJSONObject(x).getString("name"));
                    info.setPath(array.getJSONObject(x).getString("path"));
                    info.setType(array.getJSONObject(x).getString("type"));
                    info.setDiskName(key.toUpperCase());
                    info.setSsid(ssid);
                    LogUtils.i(TAG, "key :" + key);
                    // size is set only when the key exists; an empty value is stored as "0".
                    // Without the key, size keeps whatever SeachResultInfo defaults to.
                    if (array.getJSONObject(x).has("size")) {
                        if (!TextUtils.isEmpty(array.getJSONObject(x).getString("size"))) {
                            try {
                                info.setSize(array.getJSONObject(x).getString("size"));
                            } catch (Exception e) {
                                info.setSize("0");
                            }
                        } else {
                            info.setSize("0");
                        }
                    }
                    // mtime follows the same rule as size: absent leaves it unset, and empty or
                    // unparsable text becomes "0".
                    if (array.getJSONObject(x).has("mtime")) {
                        if (!TextUtils.isEmpty(array.getJSONObject(x).getString("mtime"))) {
                            try {
                                // The value is parsed as a long and multiplied by 1000, then
                                // stored as text; for example "1500" becomes "1500000".
                                info.setMtime(String.valueOf(Long.valueOf(array.getJSONObject(x).getString("mtime")) * 1000));
                            } catch (Exception e) {
                                info.setMtime("0");
                            }
                        } else {
                            info.setMtime("0");
                        }
                    }
                    seachResultInfos.add(info);
                }
            }
        } catch (Exception e) {
            LogUtils.i(TAG, " exception :" + e.getMessage());
            e.printStackTrace();
        } finally {
            // Any exception stops the walk, and the finally block still returns the entries built
            // so far. Callers therefore get a partial or empty list, never null.
            return seachResultInfos;
        }
    }
}
