/*
 * Stores login and transfer state in one private SharedPreferences file named token_msg. Phone,
 * token, user id and the background-play switch are saved and read as strings under fixed keys.
 * Upload and download progress are kept as maps of id to state, flattened into one comma-separated
 * string per direction. getSharedPreferences creates the single shared instance on first use, and
 * every method goes through it.
 */
package com.quarolor.webdav.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SharedPreferenceUtils {
    private final static String TAG = SharedPreferenceUtils.class.getSimpleName();
    private static SharedPreferenceUtils preferences;
    private static final String TOKEN_MSG = "token_msg";
    /**
     * Opened in the constructor; the getters reopen the same file if this field is ever null,
     * while the save methods use it directly.
     */
    private SharedPreferences sharedPreferences;
    public static final String PHONE = "PHONE";
    public static final String TOKEN = "TOKEN";

    public static final String USER_ID = "USER_ID";
    //获取后台保活开关参数的名
    private static final String BG_PLAYER = "BG_PLAYER";

    private SharedPreferenceUtils() {
        sharedPreferences = GlobalApplication.getInstance().getSharedPreferences(TOKEN_MSG, Context.MODE_PRIVATE);
    }

    public static SharedPreferenceUtils getSharedPreferences() {
        if (preferences != null) {
            return preferences;
        } else {
            preferences = new SharedPreferenceUtils();
        }
        return preferences;
    }

    // 定义保存手机号的函数
    public void savePhone(String phone) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PHONE, phone);
        // commit writes synchronously on the calling thread; its boolean result is ignored here.
        editor.commit();
    }

    // 定义保存Token的函数
    public void saveToken(String token) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TOKEN, token);
        editor.commit();
    }

    // 定义获取手机号号的函数
    public String getPhone() {
        if (sharedPreferences == null) {
            sharedPreferences = GlobalApplication.getInstance().getSharedPreferences(TOKEN_MSG, Context.MODE_PRIVATE);
        }
        LogUtils.i(TAG, sharedPreferences.getString(PHONE, ""));
        // An unsaved phone comes back as the empty string; the token and user id getters below
        // behave the same way.
        return sharedPreferences.getString(PHONE, "");
    }

    // 定义获取Token的函数
    public String getToken() {
        if (sharedPreferences == null) {
            sharedPreferences = GlobalApplication.getInstance().getSharedPreferences(TOKEN_MSG, Context.MODE_PRIVATE);
        }
        return sharedPreferences.getString(TOKEN, "");
    }

    // 定义保存userId的函数
    public void saveId(String id) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_ID, id);
        editor.commit();
    }

    // 定义获取userId的函数
    public String getId() {
        if (sharedPreferences == null) {
            sharedPreferences = GlobalApplication.getInstance().getSharedPreferences(TOKEN_MSG, Context.MODE_PRIVATE);
        }
        LogUtils.i(TAG, sharedPreferences.getString(USER_ID, ""));
        return sharedPreferences.getString(USER_ID, "");
    }

    // 定义保存后台播放开关参数的函数
    public void saveIsBg(String Status) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(BG_PLAYER, Status);
        editor.commit();
    }

    // 定义获取后台播放开关参数的函数
    public String getIsBg() {
        if (sharedPreferences == null) {
            sharedPreferences = GlobalApplication.getInstance().getSharedPreferences(TOKEN_MSG, Context.MODE_PRIVATE);
        }
        LogUtils.i(TAG, sharedPreferences.getString(BG_PLAYER, "0"));
        // Unlike the other getters, a missing value defaults to "0" rather than the empty string.
        return sharedPreferences.getString(BG_PLAYER, "0");
    }


    /**
     * 获取下载或者上传的Map<id,state>
     *
     * @param isUpload true为上传数据的id集合 否则为下载数据的id集合
     * @return 保存的id与状态的Map
     */
    public Map<Long, Long> getDownloadingMap(boolean isUpload) {
        // Parses the string written by saveDownloadingMap; for "5:2,7:1," the result is {5=2,
        // 7=1}.
        Map<Long, Long> map = new HashMap<>();
        String data;
        if (isUpload) {
            data = sharedPreferences.getString("sp_uploading_id", "");
        } else {
            data = sharedPreferences.getString("sp_downloading_id", "");
        }
        // A missing key gives the empty string, which split turns into one empty entry that the
        // loop skips, so the method returns an empty map.
        String[] entries = data.trim().split(",");
        // Split yields an empty array only when the string holds nothing but commas.
        if (entries.length == 0)
            return map;//如果没有可用数据，则返回一个空的Map
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].isEmpty())
                continue;
            String[] s = entries[i].split(":");
            // An entry without a colon throws ArrayIndexOutOfBoundsException, and non-numeric
            // parts throw NumberFormatException; neither is caught.
            map.put(Long.valueOf(s[0]), Long.valueOf(s[1]));
        }
        return map;
    }

    /**
     * 保存传递进来的下载或者上传数据
     *
     * @param map      要保存的上传或者下载Map<id,state>
     *                 上传：sp_uploading_id
     *                 下载：sp_downloading_id
     * @param isUpload true为上传数据的id集合 否则为下载数据的id集合
     */
    public void saveDownloadingMap(Map<Long, Long> map, boolean isUpload) {
        // Each entry becomes "id:state," so the string always ends with a comma; split drops that
        // trailing empty piece when reading it back.
        StringBuffer sb = new StringBuffer("");
        Set<Map.Entry<Long, Long>> entries = map.entrySet();
        Iterator<Map.Entry<Long, Long>> iter = entries.iterator();
        Map.Entry<Long, Long> next = null;
        while (iter.hasNext()) {
            next = iter.next();
            sb.append(String.valueOf(next.getKey()) + ":" + String.valueOf(next.getValue()) + ",");
        }
        //接着判断当前是下载图和视频 还是 上传图片和视频
        if (isUpload) {
            // The whole stored string for this direction is replaced, so ids missing from the map
            // are removed from storage.
            sharedPreferences.edit().putString("sp_uploading_id", sb.toString()).commit();
        } else {
            sharedPreferences.edit().putString("sp_downloading_id", sb.toString()).commit();
        }
    }

}
