package com.quarolor.quarolor.aiconnect.eventbus;

/**
 * 备份完成的消息
 */

public class BackupFinishedEventbus {
}
