package com.quarolor.webdav.EventBus;

/**
 * Operation state is Rename
 */

public class OpRenameEventBus {
    //EventBus:做重命名处理 刷自己
}
