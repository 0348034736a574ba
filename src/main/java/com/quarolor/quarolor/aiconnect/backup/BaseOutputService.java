/*
 * Base for a started service that runs one BaseExecTask. Progress lines are posted on the default
 * EventBus, and two static flags record whether a backup is running and whether it was stopped. On
 * completion the saved folder set is cleared, a finished event is posted and the service stops
 * itself through the presenter. Subclasses supply the task through makeTask.
 */
package com.quarolor.quarolor.aiconnect.backup;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quarolor.quarolor.aiconnect.activity.AlbumBackupActivity;
import com.quarolor.quarolor.aiconnect.eventbus.BackupFinishedEventbus;
import com.quarolor.quarolor.aiconnect.eventbus.BackupUpdateEventBus;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseOutputService<T extends BaseExecTask> extends Service implements BaseExecTask.Progress {
    /**
     * Static, so shared by every instance and readable without a service reference.
     */
    public static boolean isUserStop = false;
    public static boolean isBacking=false;
    protected T task;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Cancels with interruption unless the task has already finished.
        if (task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
        isUserStop = true;
        isBacking=false;
        super.onDestroy();
    }

    @Override
    public void update(String progress) {
        EventBus.getDefault().post(new BackupUpdateEventBus(progress));
        // Set on every line, so it stays true until finished() or onDestroy clears it.
        isBacking = true;
    }


    @Override
    public void finished(String progress) {
        LogUtils.i("rsync", "on finished :" + progress);
        isBacking = false;
        SharedPreferences preference = GlobalApplication.getInstance().getSharedPreferences(AlbumBackupActivity.PREFERENE_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously, so the folder set is already empty when the finished event
        // is posted.
        preference.edit().putStringSet(AlbumBackupActivity.KEY_FOLDERS, new HashSet<String>(new ArrayList<String>())).commit();
        EventBus.getDefault().post(new BackupFinishedEventbus());
        BackupServicePresenter presenter = new BackupServicePresenter();
        // Stops this service, which runs onDestroy.
        presenter.stopBackup();
    }

    abstract T makeTask();


}
