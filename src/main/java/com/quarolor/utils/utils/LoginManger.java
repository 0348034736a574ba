/*
 * Static shortcuts for user and tip settings. Each getter and setter forwards to the matching call
 * on the single SharedPreferenceUtils instance, so the values live in its preference file and
 * survive restarts. The class keeps no state of its own. getConnectDeviceInfo is the one member
 * that does not use storage: it returns the device held in a static field of GlobalApplication.
 */
package com.quarolor.utils.utils;

import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.IBigDeviceDetail;

public class LoginManger {
    public static String getUserPhone(){
        return SharedPreferenceUtils.getSharedPreferences().getPhone();
    }
    public static void saveUserPhone(String userPhone){
        SharedPreferenceUtils.getSharedPreferences().savePhone(userPhone);
    }
    public static String getUserToken(){
       return SharedPreferenceUtils.getSharedPreferences().getToken();
    }
    public static void saveUserToken(String userToken){
        SharedPreferenceUtils.getSharedPreferences().saveToken(userToken);
    }
    public static String getUserID(){
        return SharedPreferenceUtils.getSharedPreferences().getId();
    }
    public static void saveUserID(String userID){
        SharedPreferenceUtils.getSharedPreferences().saveId(userID);
    }
    /**
     * Returns 1 when no value was ever saved.
     */
    public static int getIsShowTip(){
        return SharedPreferenceUtils.getSharedPreferences().getIsShowTip();
    }
    public static void setIsShowTip(int isShow){
        SharedPreferenceUtils.getSharedPreferences().saveIsShowTip(isShow);
    }
    /**
     * Returns true when no value was ever saved.
     */
    public static boolean getIsShowUdiskNetWorkTip(){
        return SharedPreferenceUtils.getSharedPreferences().getIsShowUdiskNetWorkTip();
    }
    public static void setIsShowUdiskNetWorkTip(boolean isShow){
        SharedPreferenceUtils.getSharedPreferences().saveIsShowUdiskNetWorkTip(isShow);
    }

    public static IBigDeviceDetail getConnectDeviceInfo(){
        return GlobalApplication.mCurrentConnectDevice;
    }
    public static String getTipMsg(){
        return SharedPreferenceUtils.getSharedPreferences().getTipMsg();
    }
    public static void setTipMsg(String msg){
        SharedPreferenceUtils.getSharedPreferences().saveTipMsgp(msg);
    }
    /**
     * Each serial has its own entry because the serial is appended to a fixed key, and a serial
     * that was never saved gives an empty string.
     */
    public static String getPhotoAlbumData(String serial){
        return SharedPreferenceUtils.getSharedPreferences().getPhotoAlbumData(serial);
    }

    /**
     * The data comes first, then the serial that picks the entry.
     */
    public static void savePhotoAlbumData(String data,String serial){
         SharedPreferenceUtils.getSharedPreferences().savePhotoAlbumData(data,serial);
    }
}
