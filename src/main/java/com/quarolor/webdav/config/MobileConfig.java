/*
 * Loads key=value settings once from the app's assets into a shared instance and answers boolean
 * lookups, with a default for absent keys.
 */
package com.quarolor.webdav.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * App settings read once from the asset "mobile_config.properties" (key=value lines). Without
 * that asset every setting takes its default.
 */
public class MobileConfig {

    private static final String CONFIG_FILE = "mobile_config.properties";

    /**
     * Starts empty, so lookups made before initConfig return their defaults.
     */
    private static MobileConfig instance = new MobileConfig();

    private final Properties properties = new Properties();

    private MobileConfig() {
    }

    public static synchronized void initConfig(Context context) {
        MobileConfig config = new MobileConfig();
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_FILE);
            config.properties.load(in);
        } catch (IOException e) {
            // no config asset: defaults apply
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Each call publishes a newly loaded instance; keys read before a failed load are kept.
        instance = config;
    }

    public static synchronized MobileConfig getInstance() {
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = properties.getProperty(key);
        // Only "true" in any case, after trimming, gives true; a present "yes" or "1" gives false,
        // not the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
