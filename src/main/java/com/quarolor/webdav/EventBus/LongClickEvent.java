package com.quarolor.webdav.EventBus;

/**
 * 描述:长按文件/文件夹编辑完后，回到HomeFragment的编辑模式
 */

public class LongClickEvent {
}
