package com.quarolor.utils.application;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.quarolor.utils.bean.BaseMediaFile;
import com.quarolor.utils.bean.CollectData;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.utils.bean.DeviceInfos;
import com.quarolor.utils.bean.DeviceMoreDetailMsg;
import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.utils.bean.MediaFile;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application. It keeps the process-wide state that the screens share: the open activities,
 * the current device and how it is reached, the account's device list, recent files and the
 * thumbnails waiting to be saved.
 */
public class GlobalApplication extends Application {
    private static GlobalApplication instance;

    /**
     * Activities registered in onCreate and removed in onDestroy.
     */
    public static List<Activity> activitys = new ArrayList<>();

    /**
     * The device in use, or null when none is connected.
     */
    public static IBigDeviceDetail mCurrentConnectDevice;
    public static ConnectType connectType = ConnectType.Init;
    /**
     * The account's devices, from the cloud or the local table.
     */
    public static DeviceInfos deviceInfos;
    public static DeviceMoreDetailMsg deviceMoreDetailMsg;
    /**
     * The collected files of the current device.
     */
    public static CollectData collectData = new CollectData();
    /**
     * Paths deleted in the image viewer; the picture lists reload when it is not empty.
     */
    public static List<String> deleteLists = new ArrayList<>();
    /**
     * Serial of the device whose Wi-Fi was just set up.
     */
    public static String currentMatchWifiDevMac;
    public static boolean isNeedTOShowing = false;
    /**
     * Local path of the document handed to DocumentSharedActivity.
     */
    public static String DOCUMENT_SHARED_PATH;

    /**
     * Thumbnails by file name, held weakly until ThumbBackupManager saves them.
     */
    public static Map<String, WeakReference<Bitmap>> thumbMaps = new ConcurrentHashMap<>();

    public static List<BaseMediaFile> recentImages = new ArrayList<>();
    public static List<BaseMediaFile> recentAudios = new ArrayList<>();
    /**
     * Files viewed since the recent list was last written to its store.
     */
    private static List<BaseMediaFile> updateRecentFiles = new ArrayList<>();

    private static String currentBindMac;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static GlobalApplication getInstance() {
        return instance;
    }

    public static void addActivity(Activity activity) {
        activitys.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activitys.remove(activity);
    }

    /**
     * Finishes every registered activity.
     */
    public static void finishActivity() {
        for (Activity activity : new ArrayList<>(activitys)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static String getCurrentBindMac() {
        return currentBindMac;
    }

    public static void setCurrentBindMac(String mac) {
        currentBindMac = mac;
    }

    public static void addThumbBitmap(String name, Bitmap bitmap) {
        thumbMaps.put(name, new WeakReference<>(bitmap));
    }

    public static void removeThumbBitmap(String name) {
        thumbMaps.remove(name);
    }

    public static List<BaseMediaFile> getUpdateRecentFile() {
        return updateRecentFiles;
    }

    public static void updateRecentFile(BaseMediaFile file) {
        updateRecentFiles.add(file);
    }

    /**
     * Drops the viewed images with this path from the files not yet stored.
     */
    public void removeImgRecentFile(String path) {
        Iterator<BaseMediaFile> iterator = updateRecentFiles.iterator();
        while (iterator.hasNext()) {
            BaseMediaFile file = iterator.next();
            if (file instanceof MediaFile && path != null && path.equals(((MediaFile) file).getPath())) {
                iterator.remove();
            }
        }
    }

    public static void clearRecentRecords() {
        updateRecentFiles.clear();
        recentImages.clear();
        recentAudios.clear();
    }
}
