package com.quarolor.webdav.bean;

/**
 * Result of a directory listing handed to {@link com.quarolor.webdav.config.IGetDataView}. Its
 * callers read no member.
 */
public class TypeDataInfo {
}
