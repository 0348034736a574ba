/*
 * Turns one line of rsync output into an UploadFileInfo. A line ending in a listed picture or
 * video suffix starts a new file: its full path is rebuilt from the saved backup folders, type 1
 * or 2 is set and progress resets to 0. A line of exactly four tokens only updates progress, so it
 * applies to the file named earlier. Directory lines and anything else reset to type 3 with an
 * empty path.
 */
package com.quarolor.quarolor.aiconnect.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quarolor.quarolor.aiconnect.activity.AlbumBackupActivity;
import com.quarolor.quarolor.aiconnect.bean.UploadFileInfo;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GetUpdateFileInfoPresenter {
    private static SharedPreferences preference;

    /**
     * Mutates and returns the instance passed in, creating one only for null; an empty message
     * returns it unchanged.
     */
    public static UploadFileInfo getUploadFileInfo(String msg, UploadFileInfo uploadFileInfo) {
        if (uploadFileInfo == null) {
            uploadFileInfo = new UploadFileInfo();
        }
        if (!TextUtils.isEmpty(msg)) {
            // Picture suffixes are tested before video ones. Suffixes are compared without a dot
            // and case-sensitively.
            if (isPicture(msg)) {
                uploadFileInfo.setFilePath(getUploadFilePath(msg));
                uploadFileInfo.setFileType(1);
                uploadFileInfo.setProgress(0);
            } else if (isVideo(msg)) {
                uploadFileInfo.setFilePath(getUploadFilePath(msg));
                uploadFileInfo.setFileType(2);
                uploadFileInfo.setProgress(0);
            } else if (msg.endsWith("/")) {
                uploadFileInfo.setFilePath("");
                uploadFileInfo.setFileType(3);
                uploadFileInfo.setProgress(0);
            } else {
                // rsync progress line: size, percentage, speed, time
                List<String> list = new ArrayList<>();
                // Runs of spaces yield empty tokens, which are dropped. For example "  1,234,567
                // 45%  1.2MB/s  0:00:03" gives four tokens, and the second, 45%, becomes progress
                // 45.
                String[] result = msg.split(" ");
                // A message of only spaces splits to an empty array, because trailing empty
                // strings are removed, and falls to the else branch.
                if (result.length > 0) {
                    for (int i = 0; i < result.length; i++) {
                        LogUtils.i("rsync", " data :" + result[i] + "end");
                        if (!TextUtils.isEmpty(result[i])) {
                            list.add(result[i]);
                        }
                    }

                    // Any other token count, for instance a line with extra trailing fields, is
                    // treated like a directory line.
                    if (list != null && list.size() > 0 && list.size() == 4) {
                        uploadFileInfo.setProgress(getUploadProgress(list.get(1)));
                    } else {
                        uploadFileInfo.setFilePath("");
                        uploadFileInfo.setFileType(3);
                        uploadFileInfo.setProgress(0);
                    }


                } else {
                    uploadFileInfo.setFilePath("");
                    uploadFileInfo.setFileType(3);
                    uploadFileInfo.setProgress(0);
                }

            }
        }
        return uploadFileInfo;

    }


    /**
     * Drops the last character and parses the rest. "45%" gives 45, while a non-numeric remainder
     * or a string shorter than two characters gives 0.
     */
    private static int getUploadProgress(String data) {
        if (!TextUtils.isEmpty(data) && data.length() >= 2) {
            // strip the trailing '%'
            String pro = data.substring(0, data.length() - 1);
            int progress = 0;
            try {
                progress = Integer.valueOf(pro);
            } catch (Exception e) {

            }
            return progress;
        } else {
            return 0;
        }


    }

    /**
     * Reads the folder set saved by the backup screen. Folders are tried in the set's iteration
     * order; the first folder that lacks a trailing slash ends the search with "". Otherwise a
     * folder whose last segment starts the message gets the message's second segment appended. For
     * example "/sdcard/DCIM/Camera/" and "Camera/a.jpg" give "/sdcard/DCIM/Camera/a.jpg". No match
     * returns "".
     */
    private static String getUploadFilePath(String msg) {
        preference = GlobalApplication.getInstance().getSharedPreferences(AlbumBackupActivity.PREFERENE_NAME, Context.MODE_PRIVATE);
        Set<String> set = preference.getStringSet(AlbumBackupActivity.KEY_FOLDERS, null);
        List<String> mFolders;
        if (set != null) {
            LogUtils.i("rsync", "set is not null task ");
            set.iterator();
            mFolders = new ArrayList<>(set);
            System.out.println("aa 2: " + mFolders.size());
            LogUtils.i("rsync", "mfloder data task :" + mFolders.size());

            if (mFolders.size() > 0) {
                for (int i = 0; i < mFolders.size(); i++) {
                    LogUtils.i("rsync", " back up path task  :" + mFolders.get(i));
                    if (!mFolders.get(i).endsWith("/")) {
                        return "";
                    }
                    LogUtils.i("rsync", " back up path task :" + mFolders.get(i).substring(0, mFolders.get(i).length() - 1));
                    String[] segments = mFolders.get(i).substring(0, mFolders.get(i).length() - 1).split("/");
                    String pathEnd = segments[segments.length - 1];
                    LogUtils.i("rsync", " data path end :" + segments[segments.length - 1]);
                    if (msg.startsWith(pathEnd + "/")) {
                        LogUtils.i("rsync", " file final path :" + mFolders.get(i) + msg.split("/")[1]);
                        return mFolders.get(i) + msg.split("/")[1];
                    }


                }
                return "";
            } else {
                return "";
            }
        } else {
            return "";
        }


    }


    private static boolean isPicture(String msg) {
        return msg.endsWith("bmp") ||
                msg.endsWith("jpg") ||
                msg.endsWith("png") ||
                msg.endsWith("tiff") ||
                msg.endsWith("gif") ||
                msg.endsWith("psd") ||
                msg.endsWith("pcd") ||
                msg.endsWith("raw") ||
                msg.endsWith("jpeg") ||
                msg.endsWith("JPG");
    }

    /**
     * Reached only after isPicture fails.
     */
    private static boolean isVideo(String msg) {
        return msg.endsWith("wmv") ||
                msg.endsWith("mp4") ||
                msg.endsWith("rmvb") ||
                msg.endsWith("rm") ||
                msg.endsWith("mpg") ||
                msg.endsWith("mpeg") ||
                msg.endsWith("asf") ||
                msg.endsWith("3gp") ||
                msg.endsWith("mov") ||
                msg.endsWith("avi") ||
                msg.endsWith("mkv") ||
                msg.endsWith("flv") ||
                msg.endsWith("avi");
    }
}
