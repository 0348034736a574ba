/*
 * Fetches device details over HTTP and lists photo-album folders on the device's storage through a
 * FileExplorer from the webdav library, reporting both to an IGetDeviceInfoPresenter.
 * onGetDeviceInfo builds a query URL from the current or connected device address and answers
 * through Http listener callbacks. onGetAlbumInfo runs a Bolts task chain: create the explorer,
 * enter the album folder, list it, expand each subfolder into mList, then hand mList to the
 * presenter on the UI thread. The explorer and mList are instance state reused across calls.
 */
package com.quarolor.quarolor.aiconnect.model;

import android.content.Context;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quarolor.quarolor.aiconnect.bean.GetInstanceDetail;
import com.quarolor.quarolor.aiconnect.iinterface.IGetDeviceInfoPresenter;
import com.quarolor.utils.http.Http;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.library.FileBrowserFactory;
import com.quarolor.webdav.library.FileExplorer;
import com.quarolor.webdav.library.FileInfo;
import com.quarolor.webdav.library.exception.AccessViolationException;
import com.quarolor.webdav.library.exception.IllegalDirectoryPathException;
import com.quarolor.webdav.library.exception.PathNotFoundException;
import com.quarolor.webdav.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class GetDeviceInfoModule implements IGetDeviceInfoModule {
    private static final String TAG = GetDeviceInfoModule.class.getSimpleName();
    public static final int NET_WORK_EXCEPTION = 9999;
    private static final String TOKEN = "token";
    private IGetDeviceInfoPresenter presenter;
    private Context mContext;
    /**
     * Created lazily by initFileExplorer and then kept. Each cd on it changes a current directory
     * that every later ls depends on.
     */
    private FileExplorer fileExplorer;
    /**
     * Holds one inner list per album subfolder. It is filled by addToList callbacks and cleared at
     * the start of each album pass.
     */
    private List<List<FileInfo>> mList = new ArrayList<>();

    public GetDeviceInfoModule(Context context, IGetDeviceInfoPresenter presenter) {
        this.mContext = context;
        this.presenter = presenter;
    }

    /**
     * get device info
     *
     * @param serial deviceSerial
     */
    @Override
    public void onGetDeviceInfo(String serial) {
        String url;
        String ooryurl = "";

        // A non-empty current URL wins, otherwise the connected device's orayurl is used. With
        // neither available, the prefix stays empty and the URL begins with the bare path.
        if (!TextUtils.isEmpty(Utils.getCurrentUrl())) {
            ooryurl = "http://" + Utils.getCurrentUrl();
        } else {
            if (LoginManger.getConnectDeviceInfo() != null) {
                ooryurl = "http://" + LoginManger.getConnectDeviceInfo().getOrayurl();
            }
        }
        // The mac parameter prefers the connected device's serial and uses the serial argument
        // only when no device is connected, so the argument has no effect while a device is
        // connected.
        url = ooryurl + "/deviceInfo.php?type=device" + "&userid=" + LoginManger.getUserID() + "&mac=" + (LoginManger.getConnectDeviceInfo() != null ? LoginManger.getConnectDeviceInfo().getSerial() : serial);
        Map<String, String> map = new HashMap<>();
        map.put(TOKEN, LoginManger.getUserToken());
        Http.OnRequestListener listener = new Http.OnRequestListener() {
            @Override
            public void onSuccessResponse(Object object) {
                LogUtils.i(TAG, "get device info  success :" + object);

                try {
                    Gson gson = new Gson();
                    GetInstanceDetail info = gson.fromJson((String) object, GetInstanceDetail.class);
                    int code = info.getCode();
                    // Only code 0 delivers the data. Every other code, parse failure or transport
                    // error produces the same fixed message.
                    if (presenter != null && code == 0) {
                        presenter.onGetDeviceInfoSuccess(info.getData());
                    } else {
                        if (presenter != null)
                            presenter.onGetDeviceInfoError("网络出现错误，请稍后再试...");

                    }

                } catch (Exception e) {
                    LogUtils.i(TAG, "exception :" + e.getCause());
                    if (presenter != null) {
                        presenter.onGetDeviceInfoError("网络出现错误，请稍后再试...");
                    }

                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.i(TAG, "on error response ");
                if (presenter != null) {
                    presenter.onGetDeviceInfoError("网络出现错误，请稍后再试...");
                }
            }
        };
        Http.addRequestGet(listener, url, Request.Method.GET, TAG, map);
    }

    /**
     * get device all image
     */
    @Override
    public void onGetAlbumInfo() {
        // Returns 0 after entering the album folder, or null when one of the three path or access
        // exceptions is caught; ls treats null as failure.
        final Continuation<Object, Integer> cd = new Continuation<Object, Integer>() {
            @Override
            public Integer then(Task<Object> task) {
                Integer ret = null;
                try {
                    fileExplorer.cd("/USB-disk-1/PhotoAlbum/");
                    ret = 0;
                } catch (IllegalDirectoryPathException e) {
                    e.printStackTrace();
                } catch (PathNotFoundException e) {
                    e.printStackTrace();
                } catch (AccessViolationException e) {
                    e.printStackTrace();
                }
                return ret;
            }
        };

        final Continuation<Integer, List<FileInfo>> ls = new Continuation<Integer, List<FileInfo>>() {
            @Override
            public List<FileInfo> then(Task<Integer> task) {
                // A null result covers both a caught cd exception and a faulted earlier task,
                // because continueWith runs whatever the earlier outcome was.
                if (task.getResult() != null && task.getResult() == 0) {
                    try {
                        return fileExplorer.ls("-a");
                    } catch (AccessViolationException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.i(TAG, "fileExplorer.cd()抛出异常");
                }
                // An empty list lets the next step run with no folders to expand.
                return new ArrayList<>();
            }
        };

        Continuation<List<FileInfo>, List<List<FileInfo>>> forListView = new Continuation<List<FileInfo>, List<List<FileInfo>>>() {

            @Override
            public List<List<FileInfo>> then(Task<List<FileInfo>> task) {
                mList.clear(); //remove old data
                for (FileInfo file : task.getResult()) {
                    // Self and parent entries from the -a listing are skipped and plain files are
                    // ignored, so only real subfolders are expanded.
                    if (!file.getName().equals(".")
                            && !file.getName().equals("..") && file.isDir()) {
                        addToList(file); //add the contents of each subfolder
                    }
                }
                return mList;
            }
        };

        // Only the first step is placed on the background executor explicitly. The final step is
        // moved to the UI thread, where the presenter callback runs.
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                initFileExplorer();
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR)
                .continueWith(cd)
                .continueWith(ls)
                .continueWith(forListView)
                .continueWith(new Continuation<List<List<FileInfo>>, Object>() {
                    @Override
                    public Object then(Task<List<List<FileInfo>>> task) throws Exception {
                        if (task.isCompleted()) {
                            // The presenter receives the shared mList instance itself, not a copy.
                            presenter.onGetAlbumSuccess(task.getResult());
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);

    }

    /**
     * Creates the explorer only when none exists yet, so later album requests reuse the same
     * instance together with its current directory.
     */
    private void initFileExplorer() {
        if (fileExplorer == null) {
            Task.call(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    fileExplorer = FileBrowserFactory.createJackrabbitFileExplorer(mContext);
                    return null;
                }
            });
        }
    }

    /**
     * Lists one subfolder in its own task. It moves the shared explorer into that folder, lists it
     * with -a, and appends the listing to mList in the continuation. The explorer is left inside
     * that subfolder afterward.
     */
    private void addToList(final FileInfo fileInfo) {
        Task.call(new Callable<List<FileInfo>>() {
            @Override
            public List<FileInfo> call() throws Exception {
                fileExplorer.cd(fileInfo.getPath());
                return fileExplorer.ls("-a");
            }
        }).continueWith(new Continuation<List<FileInfo>, Object>() {
            @Override
            public Object then(Task<List<FileInfo>> task) throws Exception {
                mList.add(task.getResult());
                return null;
            }
        });
    }

}
