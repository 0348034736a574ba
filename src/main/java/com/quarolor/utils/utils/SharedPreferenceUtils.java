/*
 * Keeps user and app settings in one private preference file, through a lazily built singleton
 * that offers a typed save and get pair for each key. Saves use commit, which writes to disk on
 * the calling thread. Getters reopen the file if the held handle is null and return a fixed
 * default when a key is absent. The gesture password methods skip the held handle: they open a
 * separate file on each call and write with apply. Every file gets its Context from
 * GlobalApplication.getInstance().
 */
package com.quarolor.utils.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarolor.utils.application.GlobalApplication;

/*
 * 用来保存系统和用户信息

 * */

public class SharedPreferenceUtils {

    public static final String TOKEN = "TOKEN";
    public static final String PHONE = "PHONE";
    public static final String USER_ID = "USER_ID";
    /**
     * The single shared instance, created on the first getSharedPreferences call.
     */
    private static SharedPreferenceUtils preferences;
    private static final String TAG = SharedPreferenceUtils.class.getSimpleName();
    private SharedPreferences sharedPreferences;
    /**
     * Name of the preference file itself, not a key inside it.
     */
    private static final String TOKEN_MSG = "token_msg";
    private static final String IS_SHIW_TIP = "IS_SHOW_TIP";
    private static final String IS_UDISK_NET_WORK_TIP = "IS_UDISK_NET_WORK_TIP";
    private static final String BG_PLAYER = "BG_PLAYER";
    private static final String TIP_MSG = "TIP_MSG";
    private static final String PHOTO_ALBUM_DATA = "PHOTO_ALBUM_DATA";

    private SharedPreferenceUtils() {
        sharedPreferences = GlobalApplication.getInstance().getSharedPreferences(TOKEN_MSG,
                Context.MODE_PRIVATE);
    }

    /**
     * The first call builds the instance and later calls return that same one, so every caller
     * shares one preference handle.
     */
    public static SharedPreferenceUtils getSharedPreferences() {
        if (preferences != null) {
            return preferences;
        } else {
            preferences = new SharedPreferenceUtils();
            return preferences;
        }
    }

    /**
     * commit writes the value to disk before returning.
     */
    public void savePhone(String phone) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PHONE, phone);
        editor.commit();
    }

    public void saveToken(String token) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TOKEN, token);
        editor.commit();
    }

    /**
     * Reopens the file if the handle is null, and returns an empty string when no phone was saved.
     */
    public String getPhone() {
        if (sharedPreferences == null) {
            sharedPreferences = GlobalApplication.getInstance().getSharedPreferences(
                    TOKEN_MSG, Context.MODE_PRIVATE);
        }
        // Logs the stored phone, then reads it again for the return value.
        LogUtils.i(TAG, sharedPreferences.getString(PHONE, ""));

        return sharedPreferences.getString(PHONE, "");
    }

    public String getToken() {
        if (sharedPreferences == null) {
            sharedPreferences = GlobalApplication.getInstance().getSharedPreferences(
                    TOKEN_MSG, Context.MODE_PRIVATE);
        }

        return sharedPreferences.getString(TOKEN, "");
    }

    public void saveId(String userId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_ID, userId);
        editor.commit();
    }

    public String getId() {
        if (sharedPreferences == null) {
            sharedPreferences = GlobalApplication.getInstance().getSharedPreferences(
                    TOKEN_MSG, Context.MODE_PRIVATE);
        }
        LogUtils.i(TAG, sharedPreferences.getString(USER_ID, ""));

        return sharedPreferences.getString(USER_ID, "");
    }

    /**
     * Stored as an int rather than a boolean; getIsShowTip falls back to 1 when nothing is saved.
     */
    public void saveIsShowTip(int isShowTip) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(IS_SHIW_TIP, isShowTip);
        editor.commit();
    }

    public int getIsShowTip() {
        if (sharedPreferences == null) {
            sharedPreferences = GlobalApplication.getInstance().getSharedPreferences(
                    TOKEN_MSG, Context.MODE_PRIVATE);
        }
        LogUtils.i(TAG, "data " + sharedPreferences.getInt(IS_SHIW_TIP, 1));
        return sharedPreferences.getInt(IS_SHIW_TIP, 1);
    }

    public void saveIsShowUdiskNetWorkTip(boolean isShowTip) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_UDISK_NET_WORK_TIP, isShowTip);
        editor.commit();
    }

    /**
     * Defaults to true, so the tip counts as enabled until false is saved.
     */
    public boolean getIsShowUdiskNetWorkTip() {
        if (sharedPreferences == null) {
            sharedPreferences = GlobalApplication.getInstance().getSharedPreferences(
                    TOKEN_MSG, Context.MODE_PRIVATE);
        }
        LogUtils.i(TAG, "data " + sharedPreferences.getBoolean(IS_UDISK_NET_WORK_TIP, true));
        return sharedPreferences.getBoolean(IS_UDISK_NET_WORK_TIP, true);
    }

    /**
     * The status is kept as a string; getIsBg returns "0" when nothing was saved.
     */
    public void saveIsBg(String status) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(BG_PLAYER, status);
        editor.commit();
    }

    public String getIsBg() {
        if (sharedPreferences == null) {
            sharedPreferences = GlobalApplication.getInstance().getSharedPreferences(
                    TOKEN_MSG, Context.MODE_PRIVATE);
        }
        LogUtils.i(TAG, sharedPreferences.getString(BG_PLAYER, "0"));

        return sharedPreferences.getString(BG_PLAYER, "0");
    }


    /**
     * spName is used only when the handle is null. Since the constructor always sets the handle,
     * key is normally read from the TOKEN_MSG file, with false for an absent key.
     */
    public boolean getBooleanExtra(String spName, String key) {
        if (sharedPreferences == null) {
            sharedPreferences = GlobalApplication.getInstance().getSharedPreferences(
                    spName, Context.MODE_PRIVATE);
        }
        return sharedPreferences.getBoolean(key, false);

    }

    /**
     * Writes under TIP_MSG, the key getTipMsg reads; getTipMsg returns an empty string until a
     * message is saved.
     */
    public void saveTipMsgp(String msg) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TIP_MSG, msg);
        editor.commit();
    }

    public String getTipMsg() {
        if (sharedPreferences == null) {
            sharedPreferences = GlobalApplication.getInstance().getSharedPreferences(
                    TOKEN_MSG, Context.MODE_PRIVATE);
        }
        LogUtils.i(TAG, "data " + sharedPreferences.getString(TIP_MSG, ""));

        return sharedPreferences.getString(TIP_MSG, "");
    }

    /**
     * The key is PHOTO_ALBUM_DATA followed by the serial, so serial "A1" is stored under
     * "PHOTO_ALBUM_DATAA1". A null serial becomes the suffix "null" through string concatenation.
     */
    public void savePhotoAlbumData(String data,String serial) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PHOTO_ALBUM_DATA+serial, data);
        editor.commit();
    }

    /**
     * Builds the same concatenated key as savePhotoAlbumData and returns an empty string for a
     * serial that was never saved.
     */
    public String getPhotoAlbumData(String serial) {
        if (sharedPreferences == null) {
            sharedPreferences = GlobalApplication.getInstance().getSharedPreferences(
                    TOKEN_MSG, Context.MODE_PRIVATE);
        }
        LogUtils.i(TAG, "data " + sharedPreferences.getString(PHOTO_ALBUM_DATA+serial, ""));

        return sharedPreferences.getString(PHOTO_ALBUM_DATA + serial, "");
    }


    /**
     * These keys live in the separate GESTURE_PWD file, not in the file held by the singleton.
     */
    private static final String GESTURE_PWD = "gesture_pwd";
    private static final String GRSTURE_PWD_BOOLEAN = "gesture_pwd_boolean";
    private static final String GESTURE_PWD_STRING = "gesture_pwd_string";

    /**
     * @param state true 开启手势密码，false 关闭手势密码
     */
    public void saveGesturePwdState(boolean state) {
        SharedPreferences sp =
                GlobalApplication.getInstance().getSharedPreferences(GESTURE_PWD, Context.MODE_PRIVATE);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new state.
        sp.edit().putBoolean(GRSTURE_PWD_BOOLEAN, state).apply();
    }

    public boolean getGesturePwdState() {
        SharedPreferences sp =
                GlobalApplication.getInstance().getSharedPreferences(GESTURE_PWD, Context.MODE_PRIVATE);
        // Returns false when the state was never saved, so the gesture password counts as off by
        // default.
        boolean state = sp.getBoolean(GRSTURE_PWD_BOOLEAN, false);
        return state;
    }

    public void saveGesturePwdString(String str) {
        SharedPreferences sp =
                GlobalApplication.getInstance().getSharedPreferences(GESTURE_PWD, Context.MODE_PRIVATE);
        sp.edit().putString(GESTURE_PWD_STRING, str).apply();
    }

    public String getGesturePwdString() {
        SharedPreferences sp =
                GlobalApplication.getInstance().getSharedPreferences(GESTURE_PWD, Context.MODE_PRIVATE);
        // Returns an empty string when no gesture password was saved.
        return sp.getString(GESTURE_PWD_STRING, "");
    }

}
