package com.quarolor.webdav.EventBus;

/**
 * 操作完成之后，隐藏音频播放器
 */

public class HideAudioPlayerEventBus {
    //EventBus:隐藏音频播放器
}
