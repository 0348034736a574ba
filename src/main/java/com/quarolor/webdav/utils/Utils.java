/*
 * Static helpers for readable file sizes, formatted timestamps, same-day checks in the local time
 * zone, and file extensions. They also pick a device address or device entries from shared global
 * connection state, map file categories to icons, and filter file lists. The device helpers only
 * read the static fields on GlobalApplication: connectType, mCurrentConnectDevice and deviceInfos.
 * The two list filters remove entries from the list passed in and return that same list.
 */
package com.quarolor.webdav.utils;

import android.text.TextUtils;

import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.utils.bean.IBigDeviceDetail;
import com.quarolor.utils.utils.LogUtils;
import com.quarolor.webdav.R;
import com.quarolor.webdav.library.FileCategory;
import com.quarolor.webdav.library.FileInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class Utils {
    private final static String TAG = Utils.class.getSimpleName();
    public static final long MILLIS_IN_DAY = 86400000;
    public static final int SECONDS_IN_DAY = 86400;

    /**
     * Uses binary steps of 1024. For example, 1536 fails the first test and passes the second, so
     * 1536 / 1024.0 = 1.5 gives "1.50 KB". Any negative size falls into the first branch and is
     * printed in bytes.
     */
    public static String getLegibilityFileSize(long fileSize) {
        if (fileSize < 1024) {
            return String.format("%d B", fileSize);
        } else if (fileSize < 1024 * 1024) {
            return String.format("%.2f KB", fileSize / 1024.0);
        } else if (fileSize < 1024 * 1024 * 1024) {
            return String.format("%.2f MB", fileSize / 1048576.0);
        } else if (fileSize < 1024L * 1024 * 1024 * 1024) {
            return String.format("%.2f GB", fileSize / 1073741824.0);
        } else {
            return String.format("%.2f TB", fileSize / 1099511627776.0);
        }
    }

    public static String timeFormat(long timeStamp) {
        // The pattern is applied in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(timeStamp));
    }


    /**
     * 比较两个时间是否为同一天
     *
     * @param t1 unix timestamp in millis.
     * @param t2 unix timestamp in millis.
     */
    public static boolean isSameDayOfMillis(final long t1, final long t2) {
        // The delta test quickly rejects pairs 24 hours or more apart. For example, 23:30 and
        // 00:30 the next local day are one hour apart, so the delta test passes, but toDay differs
        // and the result is false.
        long delta = t1 - t2;
        return delta < MILLIS_IN_DAY && delta > -MILLIS_IN_DAY
                && toDay(t1) == toDay(t2);
    }

    //返回2个偏移时间（根据时区 = 本地时区）差的天数
    private static long toDay(long millis) {
        // Adding the zone offset turns UTC millis into local wall-clock millis before the integer
        // division. For example, in a UTC+8 zone, 57600000 (16:00 UTC on day 0) plus 28800000
        // equals 86400000, which is local day 1.
        return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_DAY;
    }

    /**
     * Examples: "a/b.txt" gives slash 1 and dot 3, so "txt". "dir.v1/file" has its dot before the
     * slash, so "". "name." ends with the dot, so "". A path must not be null.
     */
    public static String extension(String path) {
        int slash = path.lastIndexOf("/");
        int dot = path.lastIndexOf(".");
        // the dot must belong to the last path segment and must not be the final character
        if (dot < slash || dot >= path.length() - 1) {
            return "";
        }
        // Reached with dot equal to -1 only when the path has no dot and no slash, for example
        // "file". The ternary then returns an empty string.
        return dot == -1 ? "" : path.substring(dot + 1, path.length());
    }

    /**
     * Returns the device IP for ConnectType.Init and getOrayurl() for outLane. Every other type,
     * and a null current device, yields an empty string.
     */
    public static String getCurrentUrl() {
        String domin = "";
        if (GlobalApplication.connectType == ConnectType.Init) {
            //default
            if (GlobalApplication.mCurrentConnectDevice != null) {
                domin = GlobalApplication.mCurrentConnectDevice.getDeviceIp();
            }
        } else if (GlobalApplication.connectType == ConnectType.SwitchDisk || GlobalApplication.connectType == ConnectType.noDevice
                || GlobalApplication.connectType == ConnectType.bindDevice) {
        } else if (GlobalApplication.connectType == ConnectType.outLane) {
            if (GlobalApplication.mCurrentConnectDevice != null) {
                domin = GlobalApplication.mCurrentConnectDevice.getOrayurl();
            }
        } else if (GlobalApplication.connectType == ConnectType.unLine) {

        }
        return domin;
    }

    /**
     * 得到最后一个绑定的设备
     */
    public static IBigDeviceDetail getLastBindDevice() {
        // Returns null when the global device list is null or empty. Otherwise it keeps the device
        // with the largest numeric bind time, and on a tie the earlier entry wins. For example,
        // bind times "100", "", "300" select the "300" device. A non-numeric bind time makes
        // Long.valueOf throw NumberFormatException.
        IBigDeviceDetail lastConnectDevice = null;
        if (GlobalApplication.deviceInfos != null && GlobalApplication.deviceInfos.getData() != null && GlobalApplication.deviceInfos.getData().size() > 0) {
            IBigDeviceDetail latest = new IBigDeviceDetail();
            Iterator<IBigDeviceDetail> iterator = GlobalApplication.deviceInfos.getData().iterator();
            latest.setBindTime("-1");
            long latestBindTime = -1;
            while (iterator.hasNext()) {
                IBigDeviceDetail deviceDetail = iterator.next();
                if (!TextUtils.isEmpty(deviceDetail.getBindTime())) {
                    if (Long.valueOf(deviceDetail.getBindTime()) > latestBindTime) {
                        latest = deviceDetail;
                        latestBindTime = Long.valueOf(deviceDetail.getBindTime());
                    }
                } else if (latestBindTime < 0) {
                    // A device with no bind time is picked only while no bound device has been
                    // found. Any later device with a bind time therefore replaces it.
                    latest = deviceDetail;
                }
            }
            // If every device has a negative bind time, nothing replaces the placeholder created
            // above, so that placeholder is returned.
            lastConnectDevice = latest;
        }
        return lastConnectDevice;
    }

    /*
    * 获取除当前连接设备以外的其他设备
    * */
    public static List<IBigDeviceDetail> getDeviceListExceptConnectDevice() {
        // Always returns a new list, which stays empty when there is no current device. Serials
        // are compared ignoring case, so each listed device must have a non-null serial.
        List<IBigDeviceDetail> list = new ArrayList<>();
        if (GlobalApplication.deviceInfos != null && GlobalApplication.deviceInfos.getData() != null && GlobalApplication.deviceInfos.getData().size() > 0) {
            Iterator<IBigDeviceDetail> iterator = GlobalApplication.deviceInfos.getData().iterator();
            while (iterator.hasNext()) {
                IBigDeviceDetail deviceDetail = iterator.next();
                if (GlobalApplication.mCurrentConnectDevice != null) {
                    LogUtils.i(TAG, "get other device :" + deviceDetail.getSerial());
                    if (!deviceDetail.getSerial().equalsIgnoreCase(GlobalApplication.mCurrentConnectDevice.getSerial())) {
                        list.add(deviceDetail);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 根据筛选结果指定图标
     */
    public static int getFileLogo(FileInfo fileInfo) {
        // Directories always get the folder icon. Files are mapped by category, and several
        // categories share the same icon.
        int localRId;
        // 先判断文件类型，文件夹和文件的显示界面是不同的
        if (fileInfo.isDir()) {
            localRId = R.mipmap.bt_download_manager_folder;
        } else {
            LogUtils.i("SearchMsgAdapter", "get file logo "+fileInfo.getName());
            FileCategory localCategory = fileInfo.category();
            // This preset keeps the document icon for any category that reaches the empty default
            // branch.
            localRId = R.mipmap.document_icon;
            switch (localCategory) {
                case BIT_TORRENT:
                    localRId = R.mipmap.un_know_file;
                    break;
                case VIDEO:
                    localRId = R.mipmap.bt_download_manager_video;
                    break;
                case AUDIO:
                    localRId = R.mipmap.bt_download_manager_music;
                    break;
                case DOCUMENT:
                    localRId = R.mipmap.document_icon;
                    break;
                case APPLICATION:
                    localRId = R.mipmap.un_know_file;
                    break;
                case IMAGE:
                    localRId = R.mipmap.document_icon;
                    break;
                case OTHERS:
                    localRId = R.mipmap.un_know_file;
                    break;
                default:
                    break;
            }
        }
        return localRId;
    }

    /**
     * Removing through the iterator avoids a ConcurrentModificationException. The list must
     * support removal, and a null or empty list is returned unchanged.
     */
    public static List<FileInfo> removeFileStartWithPoint(List<FileInfo> listFiles) {
        if (listFiles != null && listFiles.size() > 0) {
            for (Iterator<FileInfo> iterator = listFiles.iterator(); iterator.hasNext(); ) {
                FileInfo fileInfo = iterator.next();
                if (fileInfo.getName().startsWith(".")) {
                    iterator.remove();
                }
            }
        }
        return listFiles;
    }

    /**
     * retain dir and remove file
     */
    public static List<FileInfo> removeNotDirFiles(List<FileInfo> listFiles) {
        // Filters in place in the same way as removeFileStartWithPoint, keeping only entries where
        // isDir() is true.
        if (listFiles != null && listFiles.size() > 0) {
            for (Iterator<FileInfo> iterator = listFiles.iterator(); iterator.hasNext();) {
                FileInfo fileInfo = iterator.next();
                if (!fileInfo.isDir()) {
                    iterator.remove();
                }
            }
        }
        return listFiles;
    }
}
