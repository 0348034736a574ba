/*
 * Marker event without fields; posting it signals by type alone.
 */
package com.quarolor.webdav.EventBus;

public class UpdateFileSizeEventBus {
    //EventBus:更新已选文件的数量

}
