package com.quarolor.webdav.EventBus;

/**
 * Event Types.
 */
public final class EventType {

    /**
     * eventType to match whether Wifi is passed in when connecting
     */
    public static final int IS_MATCH_WIFI = 1024;

    /**
     * eventType when switching devices is successful
     */
    public static final int SWITCH_DEVICE_SUCCESS = 513;

    /**
     * EventType of request permission
     */
    public static final int REQUEST_PERMISSION = 1536;

    /**
     * EventType for upgrade success
     */
    public static final int OTA_SUCCESS = 1280;

    //Prevent new instances
    private EventType() {
    }
}
