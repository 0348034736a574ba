package com.quarolor.quarolor.cache;

/**
 * Cache of the face groups (pics.php type 2, page=class), so the screen shows the last list at once while it asks the disk again. Like
 * CacheFoldersManager, getInstance(serial) picks the device for the static calls that follow it.
 */
public class PeopleCacheManager {

    private static final String FILE_NAME = "people_cache.json";

    private static PeopleCacheManager manager;

    /** Device of the static calls; empty until getInstance runs, and nothing is cached then. */
    private static String MAC = "";

    private PeopleCacheManager() {
    }

    public static PeopleCacheManager getInstance(String mac) {
        if (manager == null) {
            synchronized (PeopleCacheManager.class) {
                if (manager == null) {
                    manager = new PeopleCacheManager();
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
