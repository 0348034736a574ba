package com.quarolor.webdav.library.log;

/**
 * The library's log: silent until a CustomLogger is set (BaseFragment sets one in debug builds).
 */
public final class MKLog {

    private static volatile CustomLogger sLogger;

    private MKLog() {
    }

    public static void setCustomLogger(CustomLogger logger) {
        sLogger = logger;
    }

    public static void d(Class<?> source, String message, Object... args) {
        CustomLogger logger = sLogger;
        if (logger != null && logger.isDebugEnabled()) {
            logger.d(source, message, args);
        }
    }

    public static void e(Class<?> source, Throwable t, String message, Object... args) {
        CustomLogger logger = sLogger;
        if (logger != null) {
            logger.e(source, t, message, args);
        }
    }
}
