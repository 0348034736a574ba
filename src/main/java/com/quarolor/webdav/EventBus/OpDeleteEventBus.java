package com.quarolor.webdav.EventBus;

/**
 * Operation state is delete
 */

public class OpDeleteEventBus {
    //EventBus:执行删除命令
}
