package com.quarolor.webdav.config;

/*下载文件类型*/
public enum DownloadType {
    /**
     * Four categories; declaration order sets each ordinal() and the values() order.
     */
    PICTURE,            //文件夹类型--图片
    AUDIO,              //文件夹类型--音频
    VIDEO,              //文件夹类型--视频
    DOCUMENT            //文件夹类型--文档
    }
