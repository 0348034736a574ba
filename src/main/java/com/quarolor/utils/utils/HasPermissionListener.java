package com.quarolor.utils.utils;

/**
 * Called by PermissionUtils.checkPermission when every asked permission is already granted.
 */
public interface HasPermissionListener {
    void hasPermission();
}
