/*
 * Integer codes written to the cached JSON "category" field; CacheFoldersManager maps FileCategory
 * to these codes and back, so cache files already written depend on these values.
 */
package com.quarolor.webdav.cachefolders;

public class FileJsonCategroy {

    /**
     * 视频文件
     */
    public static final int VIDEO = 0;

    /**
     * 照片文件
     */
    public static final int IMAGE = 1;

    /**
     * 音乐文件
     */
    public static final int AUDIO = 2;

    /**
     * 文档文件
     */
    public static final int DOCUMENT = 3;

    /**
     * 其他未知的文件
     */
    public static final int OTHER = 4;
}
