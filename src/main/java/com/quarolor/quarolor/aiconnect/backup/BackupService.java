/*
 * Runs a backup as a started service. Each start command cancels any earlier task and builds a new
 * RsyncTask rooted at the app files directory. It then copies bundled executables from assets into
 * files/bin, stores a fixed profile, reads it back and runs the task with it on a cached thread
 * pool. Output lines come back through update(), which the base class turns into EventBus posts.
 * The service cannot be bound and is not restarted by the system after being killed.
 */
package com.quarolor.quarolor.aiconnect.backup;

import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.quarolor.utils.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executors;

public class BackupService extends BaseOutputService<RsyncTask> implements BaseExecTask.Progress {

    /**
     * Profile read back from the repository in onStartCommand before the task is executed;
     * update() uses its user and host names to recognise a password prompt.
     */
    private Profile entry = null;

    @Override
    RsyncTask makeTask() {
        Log.i("rsync", "task oath :" + getApplicationContext().getFilesDir());
        // The service itself is the progress listener, so task output reaches update() and
        // finished().
        return new RsyncTask(getApplicationContext().getFilesDir(), this);
    }

    @Override
    public void update(String progress) {
        // Relaying comes first, so a password prompt is still published like any other line; the
        // check below only logs it.
        super.update(progress);
        if (progress.contains(entry.getUserName() + "@" + entry.getHostName() + "'s password:")) {
            Log.d("rsync", "Detected password prompt in rsync output.");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("rsync", "onCreate");
    }

    /**
     * Picks the asset folder bin/pie on API 21 and later and bin/fixed otherwise. It then copies
     * every entry of that folder into files/bin under the same name, skipping files already
     * present unless overwrite is true.
     */
    private void copyExecutables(boolean overwrite) throws IOException {
        AssetManager assetManager = getAssets();
        File binDir = new File(getFilesDir(), "bin");
        if (!binDir.exists()) {
            binDir.mkdir();
        }

        String EXE_TYPE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            EXE_TYPE = "pie";
        } else {
            EXE_TYPE = "fixed";
        }

        String assetDir = "bin" + File.separator + EXE_TYPE;

        for (String bin : assetManager.list(assetDir)) {
            File toPath = new File(binDir, bin);

            if (overwrite || !toPath.exists()) {
                copyAsset(assetManager.open(assetDir + File.separator + bin), toPath);

                // A file written from an asset has no execute permission, so it must be set before
                // the task can launch it.
                toPath.setExecutable(true);
            }
        }
    }

    /**
     * Truncates any existing file and writes the asset over it. Both streams are closed here.
     */
    private static void copyAsset(InputStream in, File toPath) throws IOException {

        // The outer finally closes the asset stream even when creating or opening the target file
        // throws.
        try {
            //need to get the file from assets
            if (!toPath.exists()) {
                toPath.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(toPath);
            try {
                copyFile(in, out);

                out.flush();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read;
     * neither stream is closed here, the caller owns both.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Builds a fixed profile and writes it to the repository in the files directory. The option
     * string lists media extensions as includes before the two excludes. Since the first matching
     * filter wins, listed files are kept and other dotted names and nested paths are skipped.
     * Patterns are case-sensitive, and JPG is the only upper-case extension listed.
     */
    private void saveProfile() {
        try {
            Profile prof = new Profile("root", "root", 22,
                    "root", "",
                    "",
                    "/tmp/mnt",
                    "-vrltDP " +
                            "--include *.bmp " +
                            "--include *.jpg " +
                            "--include *.png " +
                            " --include *.tiff " +
                            "--include *.gif " +
                            "--include *.psd " +
                            "--include *.pcd " +
                            "--include *.raw " +
                            "--include *.jpeg " +
                            "--include *.JPG " +

                            "--include *.wmv " +
                            "--include *.mp4 " +
                            "--include *.rmvb " +
                            "--include *.rm " +
                            "--include *.mpg " +
                            "--include *.mpeg " +
                            "--include *.asf " +
                            "--include *.3gp " +
                            "--include *.mov " +
                            "--include *.avi " +
                            "--include *.mkv " +
                            "--include *.flv " +

                            "--exclude *.* " +
                            "--exclude */* " +
                            "--progress");
            Log.i("rsync", "file path :" + getApplicationContext().getFilesDir());
            ProfileRepo profRepo = new ProfileRepo(getApplicationContext().getFilesDir());
            profRepo.saveProfile(prof, false);
        } catch (Exception e) {
            // Any failure is only logged; onStartCommand then reads whatever profile the
            // repository already holds.
            LogUtils.i("rsync", "save profile ");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binder is returned, so the service runs only through startService.
        return null;
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("rsync", "onstartCommand");
        try {
            // Cleared here because the base class sets this static flag in onDestroy.
            isUserStop = false;
            // A repeated start cancels the running task; an AsyncTask can run only once, so a new
            // one is made on every start.
            if (task != null) {
                stopBackup();
            }
            task = makeTask();

            // false keeps binaries that already exist in files/bin.
            copyExecutables(false);
            saveProfile();
            ProfileRepo profRepo = new ProfileRepo(getApplicationContext().getFilesDir());
            entry = profRepo.getProfile("root");
            Log.i("rsync", "  profle :" + entry.toString());
            // A fresh cached pool is used instead of the default serial executor, so the task does
            // not wait behind other AsyncTasks in the process.
            task.executeOnExecutor(Executors.newCachedThreadPool(), entry);
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        // Not restarted after the process is killed; a backup resumes only through another
        // startService.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // super.onDestroy cancels an unfinished task and sets the static flags first, so the
        // cancel in stopBackup then has no further effect.
        super.onDestroy();
        stopBackup();
        Log.d("rsync", "onDestroy");
    }

    private void stopBackup() {
        LogUtils.i("rsync", "stop back up ");
        LogUtils.i("rsync", "service on destroy before cancel :" + task.getStatus());
        // Pending as well as running tasks are cancelled; true interrupts the worker thread if it
        // is running.
        if (task.getStatus() != AsyncTask.Status.FINISHED) {
            LogUtils.i("rsync", "service on destroy" + task.getStatus());
            task.cancel(true);
        }
    }
}
