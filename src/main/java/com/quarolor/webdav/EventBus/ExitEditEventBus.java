package com.quarolor.webdav.EventBus;

/**
 * 描述:通知Adapter退出编辑模式
 */

public class ExitEditEventBus {

    //EventBus: 退出编辑模式
}
