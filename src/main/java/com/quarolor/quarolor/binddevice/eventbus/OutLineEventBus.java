package com.quarolor.quarolor.binddevice.eventbus;

/**
 * 设备离线的EventBus
 */
public class OutLineEventBus{
}
