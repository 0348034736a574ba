/*
 * Starts and stops BackupService through explicit intents on the application context.
 * autoStartBackup starts it only when the AUTO flag in the BACKUP preferences is set.
 */
package com.quarolor.quarolor.aiconnect.backup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LogUtils;

public class BackupServicePresenter implements IBackupServicePresenter {
    @Override
    public void autoStartBackup() {
        LogUtils.i("rsync", "auto back up");
        SharedPreferences sp = GlobalApplication.getInstance().getSharedPreferences("BACKUP", Context.MODE_PRIVATE);
        // Defaults to false, so auto backup stays off until the flag is saved.
        if (sp.getBoolean("AUTO", false)) {
            LogUtils.i("rsync", "auto back up " + sp.getBoolean("AUTO", false));
            startBackup();
        }
    }




    @Override
    public void startBackup() {
        LogUtils.i("rsync", "start back up");
        // Each call reaches onStartCommand, which restarts a running backup rather than ignoring
        // the request.
        GlobalApplication.getInstance().startService(new Intent(GlobalApplication.getInstance(), BackupService.class));
    }

    @Override
    public void stopBackup() {
        LogUtils.i("rsync", "stop back up ");
        // Leads to the service's onDestroy, which cancels the task.
        GlobalApplication.getInstance().stopService(new Intent(GlobalApplication.getInstance(), BackupService.class));
    }
}
