/*
 * Empty marker event; subscribers act on its type alone.
 */
package com.quarolor.webdav.EventBus;

public class TaskDownLoadAdapterEventBus {
    //EventBus:刷新任务下载列表
}
