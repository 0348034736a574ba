package com.quarolor.quarolor.binddevice.eventbus;

/**
 * 网络已切换到wifi的 EventBus
 */
public class SwitchWifiEventBus {
}
