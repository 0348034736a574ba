package com.quarolor.quarolor.aiconnect.backup;

import android.os.AsyncTask;

import com.quarolor.utils.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

/**
 * Runs one command made from a Profile and passes each line of its output (stdout and stderr
 * together) to Progress.update on the main thread; when the command ends, finished gets a summary.
 * A cancelled task kills the command and reports nothing more.
 */
public abstract class BaseExecTask extends AsyncTask<Profile, String, String> {

    public interface Progress {
        void update(String progress);

        void finished(String progress);
    }

    protected final File filesDir;
    private final Progress progress;
    private volatile Process process;

    public BaseExecTask(File filesDir, Progress progress) {
        this.filesDir = filesDir;
        this.progress = progress;
    }

    /**
     * The command line; its first element is the executable. Null with a message through
     * publishProgress when there is nothing to run.
     */
    protected abstract List<String> buildCommand(Profile profile);

    /**
     * Extra environment of the command.
     */
    protected void setEnvironment(Profile profile, Map<String, String> env) {
    }

    @Override
    protected String doInBackground(Profile... profiles) {
        Profile profile = profiles.length > 0 ? profiles[0] : null;
        if (profile == null) {
            return fail("no profile to run");
        }
        List<String> command = buildCommand(profile);
        if (command == null || command.isEmpty()) {
            // buildCommand has already said why.
            return "nothing to run";
        }
        File exe = new File(command.get(0));
        if (!exe.canExecute()) {
            return fail(exe.getName() + ": not found at " + exe.getPath());
        }
        LogUtils.i("rsync", "run :" + command);
        try {
            ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true).directory(filesDir);
            setEnvironment(profile, builder.environment());
            process = builder.start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            try {
                // readLine also ends a line at '\r', which splits rsync's in-place progress updates.
                String line;
                while (!isCancelled() && (line = reader.readLine()) != null) {
                    publishProgress(line);
                }
            } finally {
                reader.close();
            }
            int exit = process.waitFor();
            return exit == 0 ? "done" : fail(exe.getName() + " exited with code " + exit);
        } catch (IOException e) {
            return fail(exe.getName() + ": " + e.getMessage());
        } catch (InterruptedException e) {
            return fail(exe.getName() + " interrupted");
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    private String fail(String msg) {
        LogUtils.i("rsync", "task failed :" + msg);
        publishProgress(msg);
        return msg;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        for (String value : values) {
            progress.update(value);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        progress.finished(result);
    }

    @Override
    protected void onCancelled(String result) {
        Process p = process;
        if (p != null) {
            p.destroy();
        }
    }
}
