/*
 * Loads paged file listings and per-type counts from classification.php and reports them to an
 * IGetDataPresenter. Each getData overload builds a POST parameter map, picks a listener, and
 * queues the request through Http.addRequestPost. File-list replies are parsed as FileTypeInfo and
 * their file list goes to onGetSuccess; count replies are parsed as FileTypeNum and go to
 * onGetTypeSuccess. Any non-zero code, parse failure or network error reaches onGetrror with one
 * fixed message. The first page sorted by mtime-desc is also written to a per-device cache chosen
 * by the type value.
 */
package com.quarolor.quarolor.filetypemanager.module;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quarolor.quarolor.cache.AudioCacheManager;
import com.quarolor.quarolor.cache.DocumentCacheManager;
import com.quarolor.quarolor.cache.PhotoCacheManager;
import com.quarolor.quarolor.cache.VideoCacheManager;
import com.quarolor.quarolor.filetypemanager.bean.FileTypeInfo;
import com.quarolor.quarolor.filetypemanager.bean.FileTypeNum;
import com.quarolor.quarolor.filetypemanager.presenter.GetDataPresenter;
import com.quarolor.quarolor.filetypemanager.presenter.IGetDataPresenter;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.http.Http;
import com.quarolor.webdav.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class GetDataModel implements IGetDataModel {

    private static final String TAG = GetDataModel.class.getSimpleName();
    private static final String MOBILE = "MOBILE";

    /**
     * Held as given and null-checked before each callback, so with a null presenter every result
     * is silently dropped.
     */
    private IGetDataPresenter presenter;

    public GetDataModel(GetDataPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Requests one page of files of the given type; page and pageSize are sent as decimal strings,
     * and order both goes to the server and decides, together with page, whether the reply is
     * cached.
     */
    @Override
    public void getData(String serial, String usrId,
                        final String type, final int page, int pageSize, final String order) {
        String currentUrl = Utils.getCurrentUrl();
        String url = "http://" + currentUrl + "/classification.php";

        Map<String, String> param = new HashMap<>();
        param.put("mac", serial);
        param.put("userid", usrId);
        param.put("type", type);
        param.put("page", String.valueOf(page));
        param.put("pagesize", String.valueOf(pageSize));
        param.put("order", order);


        android.util.Log.i(TAG, " get pic data  map :" + param.toString() + "  url :" + url);

        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object object) {
                android.util.Log.i(TAG, " get pic data  success : " + object.toString());

                try {

                    Gson gson = new Gson();
                    // Casting to String assumes Http hands back the raw body text; a failed cast
                    // or bad JSON lands in the catch below.
                    FileTypeInfo info = gson.fromJson((String) object, FileTypeInfo.class);
                    int code = info.getCode();
                    if (code == 0) {
                        if (presenter != null)
                            presenter.onGetSuccess(info.getData().getFiles());
                    } else {
                        if (presenter != null)
                            presenter.onGetrror("没有更多数据了");
                    }

                    // This check runs after the code branch, so the raw reply is cached whether or
                    // not code was 0. Example: page 1 with order "MTIME-DESC" and type "3" passes
                    // the case-insensitive match and is saved by PhotoCacheManager; page 2, or
                    // order "mtime-asc", skips caching.
                    if (page == 1 && "mtime-desc".equalsIgnoreCase(order)) {

                        // Without a connected device there is no serial to key the cache, so
                        // nothing is saved.
                        if (GlobalApplication.mCurrentConnectDevice != null) {
                            // Type "5" maps to DocumentCacheManager, "2" to AudioCacheManager, "4"
                            // to VideoCacheManager and "3" to PhotoCacheManager; any other type is
                            // not cached.
                            if ("5".equalsIgnoreCase(type)) {
                                // getInstance is called with the device serial first, and only
                                // then the static saveSingleFolders, which receives the whole
                                // reply text.
                                DocumentCacheManager.getInstance(GlobalApplication.mCurrentConnectDevice.getSerial());
                                DocumentCacheManager.saveSingleFolders(String.valueOf(object));
                            } else if ("2".equalsIgnoreCase(type)) {
                                AudioCacheManager.getInstance(GlobalApplication.mCurrentConnectDevice.getSerial());
                                AudioCacheManager.saveSingleFolders(String.valueOf(object));
                            } else if ("4".equalsIgnoreCase(type)) {
                                VideoCacheManager.getInstance(GlobalApplication.mCurrentConnectDevice.getSerial());
                                VideoCacheManager.saveSingleFolders(String.valueOf(object));
                            } else if ("3".equalsIgnoreCase(type)) {
                                PhotoCacheManager.getInstance(GlobalApplication.mCurrentConnectDevice.getSerial());
                                PhotoCacheManager.saveSingleFolders(String.valueOf(object));
                            }
                        }
                    }

                } catch (Exception e) {
                    // Because the cache writes share this try, an exception while saving also
                    // lands here, so the presenter can get onGetrror after onGetSuccess for the
                    // same reply.
                    android.util.Log.i(TAG, "Gson exception :");
                    if (presenter != null)
                        presenter.onGetrror("没有更多数据了");
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                android.util.Log.i(TAG, "login error : " + volleyError.getMessage() +
                        "  to string :" + volleyError.toString());
                String result = volleyError.toString();
                // Network failures use the same fixed message as a non-zero code or a failed
                // parse, so the presenter cannot tell them apart.
                if (presenter != null)
                    presenter.onGetrror("没有更多数据了");

            }
        };

        Http.addRequestPost(listener, url, Request.Method.POST, TAG, null, param);


    }

    /**
     * Same endpoint, but always adds classify=class. With a null classifytype the reply is read as
     * per-type counts; otherwise classifytype is added and the reply is read and cached exactly
     * like the first overload.
     */
    @Override
    public void getData(String serial, String usrId, final String type, final int page, int pageSize, final String order, String classifytype) {
        String currentUrl = Utils.getCurrentUrl();
        String url = "http://" + currentUrl + "/classification.php";

        Map<String, String> param = new HashMap<>();
        param.put("mac", serial);
        param.put("userid", usrId);
        param.put("type", type);
        param.put("page", String.valueOf(page));
        param.put("pagesize", String.valueOf(pageSize));
        param.put("order", order);
        param.put("classify", "class");

        Http.OnRequestListener listener;

        android.util.Log.i(TAG, " get pic data  map :" + param.toString() + "  url :" + url);
        // Example: a null classifytype sends mac, userid, type, page, pagesize, order and
        // classify, and expects a FileTypeNum reply; passing a value adds classifytype as an
        // eighth field.
        if (classifytype == null) {
            listener = new Http.OnRequestListener() {
                @Override
                public void onSuccessResponse(Object object) {
                    try {
                        Gson gson = new Gson();
                        FileTypeNum typeCounts = gson.fromJson((String) object, FileTypeNum.class);
                        // Only code 0 forwards the parsed data to onGetTypeSuccess; count replies
                        // are never cached, unlike file-list replies.
                        if (typeCounts.getCode() == 0) {
                            if (presenter != null)
                                presenter.onGetTypeSuccess(typeCounts.getData());
                        } else {
                            if (presenter != null)
                                presenter.onGetrror("没有更多数据了");
                        }
                    } catch (Exception e) {
                        android.util.Log.i(TAG, "Gson exception :");
                        if (presenter != null)
                            presenter.onGetrror("没有更多数据了");
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    android.util.Log.i(TAG, "login error : " + volleyError.getMessage() +
                            "  to string :" + volleyError.toString());
                    String result = volleyError.toString();
                    if (presenter != null)
                        presenter.onGetrror("没有更多数据了");

                }
            };
        } else {

            // Added after the map is logged but before the request is queued at the end, so it
            // still goes to the server though the log line above omits it.
            param.put("classifytype", classifytype);

            listener = new Http.OnRequestListener() {
                @Override
                public void onSuccessResponse(Object object) {
                    android.util.Log.i(TAG, " get pic data  success : " + object.toString());

                    try {

                        Gson gson = new Gson();
                        FileTypeInfo info = gson.fromJson((String) object, FileTypeInfo.class);
                        int code = info.getCode();
                        if (code == 0) {
                            if (presenter != null)
                                presenter.onGetSuccess(info.getData().getFiles());
                        } else {
                            if (presenter != null)
                                presenter.onGetrror("没有更多数据了");
                        }

                        // Same caching rule as the first overload: page 1 and order mtime-desc in
                        // any letter case, applied whether or not code was 0.
                        if (page == 1 && "mtime-desc".equalsIgnoreCase(order)) {

                            if (GlobalApplication.mCurrentConnectDevice != null) {
                                if ("5".equalsIgnoreCase(type)) {
                                    DocumentCacheManager.getInstance(GlobalApplication.mCurrentConnectDevice.getSerial());
                                    DocumentCacheManager.saveSingleFolders(String.valueOf(object));
                                } else if ("2".equalsIgnoreCase(type)) {
                                    AudioCacheManager.getInstance(GlobalApplication.mCurrentConnectDevice.getSerial());
                                    AudioCacheManager.saveSingleFolders(String.valueOf(object));
                                } else if ("4".equalsIgnoreCase(type)) {
                                    VideoCacheManager.getInstance(GlobalApplication.mCurrentConnectDevice.getSerial());
                                    VideoCacheManager.saveSingleFolders(String.valueOf(object));
                                } else if ("3".equalsIgnoreCase(type)) {
                                    PhotoCacheManager.getInstance(GlobalApplication.mCurrentConnectDevice.getSerial());
                                    PhotoCacheManager.saveSingleFolders(String.valueOf(object));
                                }
                            }
                        }

                    } catch (Exception e) {
                        android.util.Log.i(TAG, "Gson exception :");
                        if (presenter != null)
                            presenter.onGetrror("没有更多数据了");
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    android.util.Log.i(TAG, "login error : " + volleyError.getMessage() +
                            "  to string :" + volleyError.toString());
                    String result = volleyError.toString();
                    if (presenter != null)
                        presenter.onGetrror("没有更多数据了");

                }
            };

        }

        // Both branches share this single send; the listener chosen above decides how the reply is
        // parsed.
        Http.addRequestPost(listener, url, Request.Method.POST, TAG, null, param);

    }
}
