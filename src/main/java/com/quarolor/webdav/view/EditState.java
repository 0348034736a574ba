package com.quarolor.webdav.view;

/**
 * 文件夹编辑状态
 */
public interface EditState {
    /**
     * Plain ints, so callers must compare by value.
     */
    int STATE_NORMAL = 1;   //正常
    int STATE_SHARE = 2;    //分享
    int STATE_EDIT = 3;     //编辑
}
