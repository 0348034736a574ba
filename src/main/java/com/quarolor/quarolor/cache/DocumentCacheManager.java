package com.quarolor.quarolor.cache;

/**
 * Cache of the first page of documents (classification.php type 5, newest first), so the screen shows the last list at once while it asks the disk again. Like
 * CacheFoldersManager, getInstance(serial) picks the device for the static calls that follow it.
 */
public class DocumentCacheManager {

    private static final String FILE_NAME = "document_cache.json";

    private static DocumentCacheManager manager;

    /** Device of the static calls; empty until getInstance runs, and nothing is cached then. */
    private static String MAC = "";

    private DocumentCacheManager() {
    }

    public static DocumentCacheManager getInstance(String mac) {
        if (manager == null) {
            synchronized (DocumentCacheManager.class) {
                if (manager == null) {
                    manager = new DocumentCacheManager();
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
