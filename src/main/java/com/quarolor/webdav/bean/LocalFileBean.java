package com.quarolor.webdav.bean;

/**
 * A local file chosen for upload; the choose-file events carry it. Its callers read no member.
 */
public class LocalFileBean {
}
