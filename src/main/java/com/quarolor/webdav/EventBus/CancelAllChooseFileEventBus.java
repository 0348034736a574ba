package com.quarolor.webdav.EventBus;

/**
 * 描述:发送取消所有文件到交换类
 */

public class CancelAllChooseFileEventBus {
}
