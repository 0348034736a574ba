/*
 * Three no-argument callbacks; implementers receive no data with any of them.
 */
package com.quarolor.webdav.config;

public interface TopPopupCallBack {
    void onMotify();
    void onNewSort();
    void onNewFloder();
}
