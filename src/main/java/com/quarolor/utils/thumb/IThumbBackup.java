/*
 * Contract for starting a thumbnail backup and stopping its timers.
 */
package com.quarolor.utils.thumb;

public interface IThumbBackup {
    /**
     * 开始缓存图片
     */
    void startBackup();

    /**
     * 停止定时器
     */
    void stopBackUp();
}
