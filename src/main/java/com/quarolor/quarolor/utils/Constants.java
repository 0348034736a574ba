/*
 * Holds shared constant values: request parameter keys, string codes and field names for Wi-Fi
 * matching and LAN settings, home-list type and sort values, search types, intent extra keys, a
 * page size, a port and an album directory path. It has no behavior; callers use these values so
 * that request builders and parsers agree on the same keys and codes.
 */
package com.quarolor.quarolor.utils;

public class Constants {
    public static final int UDISK_PORT = 14841;

    /**
     * Parameter names for requests; callers pair each key with a value when building a query.
     */
    public static final String PHP_PARAMS_CLASS = "class";
    public static final String PHP_PARAMS_TYPE = "type";
    public static final String PHP_PARAMS_ACT = "act";
    public static final String PHP_PARAMS_NAME = "name";
    public static final String PHP_PARAMS_USER_ID = "userid";
    public static final String PHP_PARAMS_MAC = "mac";
    public static final String PHP_PARAMS_PAGE = "page";
    public static final String PHP_PARAMS_PATH = "path";

    /**
     * Numeric codes are kept as strings so they can be placed directly into string-valued request
     * fields next to keys such as cmd.
     */
    public static final String MATCH_WIFI_GET_WIFI_LIST = "129";
    public static final String MATCH_WIFI_SSID = "ssid";
    public static final String MATCH_WIFI_MAC = "mac";
    public static final String MATCH_WIFI_ENCRYPT = "encrypt";
    public static final String MATCH_WIFI_RSSI = "rssi";
    public static final String MATCH_WIFI_AES = "tkip_aes";

    public static final String MATCH_WIFI_PASSWORD = "password";
    public static final String MATCH_WIFI_RECORD = "record";
    public static final String MATCH_WIFI_CMD = "cmd";
    public static final String MATCH_WIFI_CURRENT_WIFI_STATUS = "130";
    public static final String MATCH_WIFI_FORGET_WIFI = "131";
    public static final String MATCH_WIFI_CONNET_WLAN = "132";

    public static final String SETTING_WIFI_GET_LAN_STATUS = "133";
    public static final String SETTING_WIFI_SETTING_LAN = "134";
    public static final String MATCH_WIFI_SERIAL = "serial";

    //主界面获取列表时请求所携带的参数type
    public static final String HOME_LIST_TYPE_DEFAULT = "0";
    public static final String HOME_LIST_TYPE_ALL = "1";
    public static final String HOME_LIST_TYPE_MUSIC = "2";
    public static final String HOME_LIST_TYPE_IMAGE = "3";
    public static final String HOME_LIST_TYPE_VIDEO = "4";
    public static final String HOME_LIST_TYPE_DOC = "5";

    //主界面获取列表时的排序参数
    public static final String HOME_ORDER_NAME_ASC = "name-asc";
    /**
     * Each sort value joins a field name and a direction with a hyphen, for example mtime-desc.
     */
    public static final String HOME_ORDER_NAME_DESC = "name-desc";
    public static final String HOME_ORDER_TIME_ASC = "mtime-asc";
    public static final String HOME_ORDER_TIME_DESC = "mtime-desc";
    public static final String HOME_ORDER_SIZE_ASC = "size-asc";
    public static final String HOME_ORDER_SIZE_DESC = "size-desc";

    /**
     * Search type values.
     */
    public static final String SEARCH_TYPE_ALL = "all";
    public static final String SEARCH_TYPE_PIC = "pic";

    /**
     * Keys for Intent extras, so a sender and a receiver read the same entry.
     */
    public static final String INTENT_USER_PHOTO_NAME = "intent_user_photo_name";
    public static final String INTENT_PID = "pid";
    public static final String INTENT_SCENCE = "scene";

    /**
     * Number of music entries requested per page on the home screen.
     */
    public static final int HOME_MUSIC_PAGE_SIZE = 20;
    /**
     * The path starts and ends with a slash, so a file name can be appended without adding a
     * separator.
     */
    public static final String PHOTO_ALBUM_DIR = "/USB-disk-1/PhotoAlbum/";

}
