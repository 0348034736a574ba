package com.quarolor.quarolor.aiconnect.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quarolor.quarolor.aiconnect.activity.AlbumBackupActivity;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.webdav.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sends the chosen phone albums to the box with the rsync and ssh executables that BackupService
 * copies to filesDir/bin. Each album folder is given without its trailing '/', so rsync reports
 * files as "Album/name", the form GetUpdateFileInfoPresenter reads.
 */
public class RsyncTask extends BaseExecTask {

    public RsyncTask(File filesDir, Progress progress) {
        super(filesDir, progress);
    }

    @Override
    protected List<String> buildCommand(Profile profile) {
        File bin = new File(filesDir, "bin");
        List<String> sources = getAlbumFolders();
        if (sources.isEmpty()) {
            publishProgress("no album chosen for backup");
            return null;
        }
        // An empty host in the profile means the box the phone is connected to.
        if (TextUtils.isEmpty(profile.getHostName())) {
            profile.setHostName(Utils.getCurrentUrl());
        }
        if (TextUtils.isEmpty(profile.getHostName())) {
            publishProgress("no box connected");
            return null;
        }
        List<String> command = new ArrayList<>();
        command.add(new File(bin, "rsync").getPath());
        for (String option : profile.getRsyncOptions().split("\\s+")) {
            if (!option.isEmpty()) {
                command.add(option);
            }
        }
        String ssh = new File(bin, "ssh").getPath() + " -y -p " + profile.getPort();
        if (!TextUtils.isEmpty(profile.getKeyFile())) {
            ssh += " -i " + profile.getKeyFile();
        }
        command.add("-e");
        command.add(ssh);
        command.addAll(sources);
        command.add(profile.getUserName() + "@" + profile.getHostName() + ":" + profile.getRemotePath());
        return command;
    }

    @Override
    protected void setEnvironment(Profile profile, Map<String, String> env) {
        env.put("HOME", filesDir.getPath());
        // The ssh client reads a password from here instead of asking on a terminal.
        if (!TextUtils.isEmpty(profile.getPassword())) {
            env.put("DROPBEAR_PASSWORD", profile.getPassword());
        }
    }

    private List<String> getAlbumFolders() {
        SharedPreferences preference = GlobalApplication.getInstance().getSharedPreferences(AlbumBackupActivity.PREFERENE_NAME, Context.MODE_PRIVATE);
        Set<String> set = preference.getStringSet(AlbumBackupActivity.KEY_FOLDERS, null);
        List<String> folders = new ArrayList<>();
        if (set != null) {
            for (String folder : set) {
                String path = folder.endsWith("/") ? folder.substring(0, folder.length() - 1) : folder;
                if (!path.isEmpty() && new File(path).isDirectory()) {
                    folders.add(path);
                }
            }
        }
        return folders;
    }
}
