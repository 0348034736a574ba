/*
 * Asks the connected device's deviceInfo.php endpoint for files matching a name and hands the
 * results or error messages to SearchUdiskFileByPhpPresenter. searchUdiskFileByPhp builds a GET
 * URL from the current address or the connected device info and queues it with Http, and the
 * listener then decides by the reply's code field. makeData turns a code 0 reply into a flat list
 * of SeachResultInfo, one per file across all disks.
 */
package com.quarolor.quarolor.homesearch.module;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quarolor.quarolor.homesearch.bean.SeachResultInfo;
import com.quarolor.quarolor.homesearch.presenter.SearchUdiskFileByPhpPresenter;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchUdiskFileByPhpModule implements ISearchUdiskFileByPhpModule {
    private SearchUdiskFileByPhpPresenter searchUdiskFileByPhpPresenter;
    private static final String TAG = SearchUdiskFileByPhpModule.class.getSimpleName();

    public SearchUdiskFileByPhpModule(SearchUdiskFileByPhpPresenter searchUdiskFileByPhpPresenter) {
        this.searchUdiskFileByPhpPresenter = searchUdiskFileByPhpPresenter;
    }

    @Override
    public void searchUdiskFileByPhp(final String searchName) {
        //搜索接口
        String domainName = "";
        // The current URL wins; otherwise the connected device's stored address is used, and with
        // neither the domain stays empty.
        if (!TextUtils.isEmpty(Utils.getCurrentUrl())) {
            domainName = "http://" + Utils.getCurrentUrl();
        } else if (LoginManger.getConnectDeviceInfo() != null) {
            domainName = "http://" + LoginManger.getConnectDeviceInfo().getOrayurl();
        }
        String url = "";
        if (LoginManger.getConnectDeviceInfo() != null) {
            url = domainName + "/deviceInfo.php?type=search&userid=" + Uri.encode(LoginManger.getUserID()) + "&mac=" + Uri.encode(LoginManger.getConnectDeviceInfo().getSerial()) + "&name=" + Uri.encode(searchName);
        }

        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object response) {
                LogUtils.i(TAG, "create pwd success :" + response);
                try {
                    JSONObject jsonObject = new JSONObject((String) response);
                    // Code 0 delivers the parsed results, 40001 delivers the message that the
                    // search found no disk data, and any other code delivers the network-error
                    // message.
                    int code = (int) jsonObject.get("code");
                    if (searchUdiskFileByPhpPresenter != null && code == 0) {
                        searchUdiskFileByPhpPresenter.onSearchSuccessByPhp(makeData((String) response));
                    } else if (40001 == code) {
                        searchUdiskFileByPhpPresenter.onSearchErrorByPhp("没有搜索出硬盘数据");
                    } else {
                        if (searchUdiskFileByPhpPresenter != null)
                            searchUdiskFileByPhpPresenter.onSearchErrorByPhp("网络异常，请稍后再试");
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks a code field ends up here and is reported
                    // as a network error.
                    LogUtils.i(TAG, "exception :" + e.getCause());
                    if (searchUdiskFileByPhpPresenter != null)
                        searchUdiskFileByPhpPresenter.onSearchErrorByPhp("网络异常，请稍后再试");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures reported by Volley reach the presenter with the same
                // network-error message.
                LogUtils.i(TAG, "on error response " + error.getMessage() + "  " + error.getCause());
                if (searchUdiskFileByPhpPresenter != null)
                    searchUdiskFileByPhpPresenter.onSearchErrorByPhp("网络异常，请稍后再试");
            }
        };
        // The request is tagged with TAG, and its results arrive only through the listener
        // callbacks above.
        Http.addRequest(listener, url, Request.Method.GET, TAG, null);
    }

    /**
     * Expects data to be an object keyed by disk. Each value holds a name, kept as the ssid, and a
     * file array whose entries need name, path and type. Any parse failure stops the walk and
     * returns the entries built so far, possibly none.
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
                    // The key is uppercased, so key a1 becomes disk name A1.
                    seachResultInfo.setDiskName(key.toUpperCase());
                    seachResultInfo.setSsid(ssId);
                    LogUtils.i(TAG, "key :" + key);
                    // A missing size leaves the field unset and an empty one becomes "0"; any
                    // other value is copied as text.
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
                                // mtime is multiplied by 1000, so "12" becomes "12000". A
                                // non-numeric value becomes "0", and an absent key leaves the
                                // field unset.
                                seachResultInfo.setMtime(String.valueOf(Long.valueOf(fileArray.getJSONObject(i).getString("mtime")) * 1000L));
                            } catch (Exception e) {
                                seachResultInfo.setMtime("0");
                            }
                        } else {
                            seachResultInfo.setMtime("0");
                        }
                    }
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
