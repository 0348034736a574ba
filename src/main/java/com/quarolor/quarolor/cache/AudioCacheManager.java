package com.quarolor.quarolor.cache;

/**
 * Cache of the first page of music (classification.php type 2, newest first), so the screen shows the last list at once while it asks the disk again. Like
 * CacheFoldersManager, getInstance(serial) picks the device for the static calls that follow it.
 */
public class AudioCacheManager {

    private static final String FILE_NAME = "audio_cache.json";

    private static AudioCacheManager manager;

    /** Device of the static calls; empty until getInstance runs, and nothing is cached then. */
    private static String MAC = "";

    private AudioCacheManager() {
    }

    public static AudioCacheManager getInstance(String mac) {
        if (manager == null) {
            synchronized (AudioCacheManager.class) {
                if (manager == null) {
                    manager = new AudioCacheManager();
                }
            }
        }
        MAC = mac;
        return manager;
    }

    /**
     * Saves the raw JSON reply, replacing the earlier one.
     */
    public static void saveSingleFolders(String json) {
        CacheJsonFile.write(MAC, FILE_NAME, json);
    }

    /**
     * The raw JSON saved last for the device, or null.
     */
    public static String getMultiFoldersFile() {
        return CacheJsonFile.read(MAC, FILE_NAME);
    }

    public static void clearCacheFile() {
        CacheJsonFile.delete(MAC, FILE_NAME);
    }
}
