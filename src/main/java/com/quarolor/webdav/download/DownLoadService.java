/*
 * Keeps one DownLoadManager in a static field, built from the application context on the first
 * onCreate so it holds no reference to the service itself. onBind returns null, so the service can
 * be started but not bound.
 */
package com.quarolor.webdav.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 下载服务：keeps the process's DownLoadManager. getDownLoadManager() gives null until the service
 * has been created.
 */
public class DownLoadService extends Service {
    private static DownLoadManager downLoadManager;

    public static DownLoadManager getDownLoadManager() {
        return downLoadManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The check keeps the existing manager when the service is created again while the process
        // lives.
        if (downLoadManager == null) {
            downLoadManager = new DownLoadManager(getApplicationContext());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
