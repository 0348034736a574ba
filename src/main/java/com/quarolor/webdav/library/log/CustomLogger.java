/*
 * Logging contract that takes the source class, a message and extra arguments, with two error
 * variants, a debug call and a debug-enabled check.
 */
package com.quarolor.webdav.library.log;

public interface CustomLogger {
    public void e(final Class<?> source, final Throwable t, final String message, final Object... args);

    public void d(final Class<?> source, final String message, final Object... args);

    public void e(final Class<?> source, final String message, final Object... args);

    public boolean isDebugEnabled();
}
