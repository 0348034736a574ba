package com.quarolor.webdav.library.config;

import android.content.Context;

/**
 * Holds the application context for the library; BaseFragment initializes it on start.
 */
public final class LibraryConfig {

    private static Context sContext;

    private LibraryConfig() {
    }

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
