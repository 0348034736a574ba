package com.quarolor.webdav.EventBus;

/**
 * 描述:状态为复制
 */

public class OpCopyEventBus {
    //EventBus:执行复制命令
}
