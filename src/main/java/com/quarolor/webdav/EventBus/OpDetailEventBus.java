package com.quarolor.webdav.EventBus;

/**
 * Operation state is details
 */

public class OpDetailEventBus {
    //EventBus:获取详情，刷新View
}
