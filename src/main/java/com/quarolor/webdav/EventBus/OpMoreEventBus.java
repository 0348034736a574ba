package com.quarolor.webdav.EventBus;

/**
 * 描述:状态为更多
 */

public class OpMoreEventBus {
    //EventBus:弹出下一个选项列表
}
