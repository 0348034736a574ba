/*
 * Starts file downloads from the connected server through the Android system download service and
 * finds the local file for a download later. downloadFile builds the URL, enqueues a request and
 * records the returned id with its URL in an in-memory map. getFileById answers only for ids in
 * that map and asks the download service where the file was written. One instance is shared, and
 * it keeps the context from the first getInstance call.
 */
package com.quarolor.webdav.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.quarolor.webdav.library.FileInfo;

import java.io.File;
import java.util.HashMap;

/**
 * <p>Description:下载管理器</p>
 */

public class DownloadManagerUtils {
    /**
     * Created on the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static DownloadManagerUtils instance;
    private Context mContext;

    /**
     * System download service, fetched once in the constructor and used both to enqueue and to
     * query.
     */
    private DownloadManager mManager;
    private DownloadManager.Request mRequest;
    //存储所有的downloadId对应的url的hashmap
    private HashMap<Long, String> mFileUrls = new HashMap<>();

    private DownloadManagerUtils(Context context){
        mContext = context;
        mManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static DownloadManagerUtils getInstance(Context context){
        if (instance == null){
            instance = new DownloadManagerUtils(context);
        }
        return instance;
    }

    /**
     * 下载文件
     * @param file 要下载的文件
     * @return 下载任务的id
     */
    public long downloadFile(FileInfo file){
        String url = "http://" + Utils.getCurrentUrl() + file.getUri();
        Log.i("TAGG","shared to do :" + url + "  path :" + file.getPath());
        // The request is stored in a field, so each call replaces the previous one; it is only
        // read again within this method.
        mRequest = new DownloadManager.Request(Uri.parse(url));
        //设置下载路径
        mRequest.setDestinationInExternalPublicDir("Trinea", file.getName());
        //允许媒体扫描，并且不在通知栏显示
        mRequest.allowScanningByMediaScanner();
        // Hidden visibility means the download service shows no progress notification for this
        // file.
        mRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        Log.e("TAG","开始执行下载操作啊");
        long downLoadId = mManager.enqueue(mRequest);
        // Only the first URL recorded for an id is kept; a repeated id does not overwrite it.
        if (!mFileUrls.containsKey(downLoadId)){
            mFileUrls.put(downLoadId,url);
        }
        return downLoadId;
    }

    public File getFileById(long downloadId){
        // Ids not started by this instance since the process began give null, even if the download
        // service knows them.
        if (!mFileUrls.containsKey(downloadId)) {
            return null;
        }
        Cursor cursor = mManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                String localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                if (localUri != null) {
                    return new File(Uri.parse(localUri).getPath());
                }
            }
        } finally {
            // Closed in finally so the cursor is released on every return path, including an
            // exception from getColumnIndexOrThrow.
            cursor.close();
        }
        return null;
    }
}
