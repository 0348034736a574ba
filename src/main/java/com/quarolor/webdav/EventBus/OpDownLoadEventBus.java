package com.quarolor.webdav.EventBus;

/**
 * Operation state is download
 */

public class OpDownLoadEventBus {
    //EventBus:执行云空间下载命令
}
