/*
 * Maps each profile name to "name.json" in one folder, so saving, loading and deleting with the
 * same name all reach the same file. Gson writes every field of the profile and reads it back the
 * same way.
 */
package com.quarolor.quarolor.aiconnect.backup;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Keeps profiles as JSON files, one per profile name, under filesDir/profiles.
 */
public class ProfileRepo {
    private final File dir;

    public ProfileRepo(File filesDir) {
        dir = new File(filesDir, "profiles");
    }

    /**
     * With overwrite false a profile already stored under the same name is kept as it is.
     */
    public void saveProfile(Profile profile, boolean overwrite) throws IOException {
        // The existence check comes before creating the folder, so a profile that is kept causes
        // no write at all.
        File file = fileOf(profile.getName());
        if (file.exists() && !overwrite) {
            return;
        }
        // The folder is created on the first save; a failed mkdirs only counts if the folder is
        // still missing.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            new Gson().toJson(profile, writer);
        } finally {
            writer.close();
        }
    }

    /**
     * A missing file, a file holding JSON null, and JSON that Gson cannot map all end as
     * IOException, so callers handle one type.
     */
    public Profile getProfile(String name) throws IOException {
        File file = fileOf(name);
        if (!file.exists()) {
            throw new IOException("no backup profile named " + name);
        }
        Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
        try {
            Profile profile = new Gson().fromJson(reader, Profile.class);
            if (profile == null) {
                throw new IOException("backup profile " + name + " is empty");
            }
            return profile;
        } catch (RuntimeException e) {
            throw new IOException("backup profile " + name + " cannot be read", e);
        } finally {
            reader.close();
        }
    }

    /**
     * Returns false when nothing was stored under the name or the file could not be removed.
     */
    public boolean deleteProfile(String name) {
        return fileOf(name).delete();
    }

    private File fileOf(String name) {
        return new File(dir, name + ".json");
    }
}
