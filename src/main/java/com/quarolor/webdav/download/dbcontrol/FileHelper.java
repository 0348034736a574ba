package com.quarolor.webdav.download.dbcontrol;

import android.os.Environment;

/**
 * 下载文件的存放路径。Each user (device serial) has its own folder; a task's file is stored there as
 * "(" + filterIDChars(taskID) + ")" + fileName.
 */
public class FileHelper {
    private static final String baseFilePath = Environment.getExternalStorageDirectory().getPath() + "/quarolor";
    /**
     * 当前用户的下载目录
     */
    public static String dowloadFilePath = baseFilePath + "/FileDownLoad";

    public static void setUserID(String userID) {
        dowloadFilePath = baseFilePath + "/" + filterIDChars(userID) + "/FileDownLoad";
    }

    /**
     * 去掉文件名中不能使用的字符，e.g. "AA:BB/cc?" gives "AABBcc"
     */
    public static String filterIDChars(String id) {
        return id == null ? "" : id.replaceAll("[\\\\/:*?\"<>|]", "");
    }
}
