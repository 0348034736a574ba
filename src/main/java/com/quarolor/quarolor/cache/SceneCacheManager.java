package com.quarolor.quarolor.cache;

/**
 * Cache of the scene groups (pics.php type 3, page=class), so the screen shows the last list at once while it asks the disk again. Like
 * CacheFoldersManager, getInstance(serial) picks the device for the static calls that follow it.
 */
public class SceneCacheManager {

    private static final String FILE_NAME = "scene_cache.json";

    private static SceneCacheManager manager;

    /** Device of the static calls; empty until getInstance runs, and nothing is cached then. */
    private static String MAC = "";

    private SceneCacheManager() {
    }

    public static SceneCacheManager getInstance(String mac) {
        if (manager == null) {
            synchronized (SceneCacheManager.class) {
                if (manager == null) {
                    manager = new SceneCacheManager();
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
