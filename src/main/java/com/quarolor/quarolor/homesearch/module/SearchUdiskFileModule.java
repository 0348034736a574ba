/*
 * Runs a file search through a remote search API, authenticated by the user's token, and passes
 * the results or error messages to SearchUdiskFilePresenter. onSearchData puts the encoded name in
 * the path and the encoded token in the query, queues a GET with Http, and the listener then
 * branches on the reply's code. makeData flattens a code 0 reply into one SeachResultInfo per file
 * across every disk key.
 */
package com.quarolor.quarolor.homesearch.module;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quarolor.quarolor.homesearch.bean.SeachResultInfo;
import com.quarolor.quarolor.homesearch.presenter.SearchUdiskFilePresenter;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchUdiskFileModule implements ISearchUdiskFileModule {

    private SearchUdiskFilePresenter searchUdiskFilePresenter;
    private static final String TAG = SearchUdiskFileModule.class.getSimpleName();

    public SearchUdiskFileModule(SearchUdiskFilePresenter searchUdiskFilePresenter) {
        this.searchUdiskFilePresenter = searchUdiskFilePresenter;
    }

    @Override
    public void onSearchData(final String searchName) {
        //搜索接口
        String url = "https://api.storage-vendor.example/v2/device/search/" + Uri.encode(searchName) + "?token=" + Uri.encode(LoginManger.getUserToken());
        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object response) {
                LogUtils.i(TAG, "create pwd success :" + response);
                try {
                    JSONObject jsonObject = new JSONObject((String) response);
                    // Code 0 delivers the parsed results, 40001 delivers the message that no disk
                    // data was found, and any other code delivers the network-error message.
                    int code = (int) jsonObject.get("code");
                    if (searchUdiskFilePresenter != null && code == 0) {
                        searchUdiskFilePresenter.onSearchSuccess(makeData((String) response));
                    } else if (40001 == code) {
                        searchUdiskFilePresenter.onSearchError("没有搜索出硬盘数据");
                    } else {
                        if (searchUdiskFilePresenter != null)
                            searchUdiskFilePresenter.onSearchError("网络异常，请稍后再试");
                    }
                } catch (JSONException e) {
                    // Non-JSON replies or a missing code field land here and are shown as a
                    // network error.
                    LogUtils.i(TAG, "exception :" + e.getCause());
                    if (searchUdiskFilePresenter != null)
                        searchUdiskFilePresenter.onSearchError("网络异常，请稍后再试");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures reported by Volley get the same network-error message.
                LogUtils.i(TAG, "on error response " + error.getMessage() + "  " + error.getCause());
                if (searchUdiskFilePresenter != null)
                    searchUdiskFilePresenter.onSearchError("网络异常，请稍后再试");
            }
        };
        // Results reach the presenter only through the listener above; the request is tagged with
        // TAG.
        Http.addRequest(listener, url, Request.Method.GET, TAG, null);
    }

    /**
     * Each key of data names a disk, and its value gives a name, stored as the ssid, and a file
     * array whose entries need name, path and type. A parse failure ends the loop and returns what
     * was built so far, possibly an empty list.
     */
    private List<SeachResultInfo> makeData(String data) {
        List<SeachResultInfo> seachResultInfoList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject dataJson = jsonObject.getJSONObject("data");
            Iterator<String> iterator = dataJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject valueJson = dataJson.getJSONObject(key); // 获取子JSONObject
                JSONArray fileArray = valueJson.getJSONArray("file");
                String ssId = valueJson.getString("name");
                for (int i = 0; i < fileArray.length(); i++) {
                    SeachResultInfo seachResultInfo = new SeachResultInfo();
                    seachResultInfo.setName(fileArray.getJSONObject(i).getString("name"));
                    seachResultInfo.setPath(fileArray.getJSONObject(i).getString("path"));
                    seachResultInfo.setType(fileArray.getJSONObject(i).getString("type"));
                    // The disk key is uppercased, so a1 shows as A1.
                    seachResultInfo.setDiskName(key.toUpperCase());
                    seachResultInfo.setSsid(ssId);
                    LogUtils.i(TAG, "key :" + key);
                    // An absent size leaves the field unset and an empty string becomes "0";
                    // anything else is kept as text.
                    if (fileArray.getJSONObject(i).has("size")) {
                        if (!TextUtils.isEmpty(fileArray.getJSONObject(i).getString("size"))) {
                            try {
                                seachResultInfo.setSize(fileArray.getJSONObject(i).getString("size"));
                            } catch (Exception e) {
                                seachResultInfo.setSize("0");
                            }
                        } else {
                            seachResultInfo.setSize("0");
                        }
                    }
                    if (fileArray.getJSONObject(i).has("mtime")) {
                        if (!TextUtils.isEmpty(fileArray.getJSONObject(i).getString("mtime"))) {
                            try {
                                // mtime is multiplied by 1000, so "12" becomes "12000". Text that
                                // is not a number falls back to "0", and a missing key leaves the
                                // field unset.
                                seachResultInfo.setMtime(String.valueOf(Long.valueOf(fileArray.getJSONObject(i).getString("mtime")) * 1000L));
                            } catch (Exception e) {
                                seachResultInfo.setMtime("0");
                            }
                        } else {
                            seachResultInfo.setMtime("0");
                        }
                    }
                    // One result is added per file entry, so a disk with an empty file array adds
                    // none.
                    seachResultInfoList.add(seachResultInfo);
                }
            }
        } catch (Exception e) {
            LogUtils.i(TAG, " exception :" + e.getMessage());
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return seachResultInfoList;
    }
}
