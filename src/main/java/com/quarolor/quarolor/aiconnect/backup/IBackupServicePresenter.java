/*
 * Operations for starting, stopping and conditionally auto-starting the backup service.
 */
package com.quarolor.quarolor.aiconnect.backup;

public interface IBackupServicePresenter {
    void autoStartBackup();

    void startBackup();

    void stopBackup();
}
