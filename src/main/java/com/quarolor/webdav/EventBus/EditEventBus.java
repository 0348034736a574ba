package com.quarolor.webdav.EventBus;

/**
 * 描述：点击编辑之后：
 * （1）弹出底部操作按钮；
 * （2）向HomeFragment发送EventBus;
 * （3）点击编辑之后，header中的按钮变为”x“
 */

public class EditEventBus {
    //EventBus:HomeFragment编辑模式
}
