/*
 * Extends ExecutorService with pause, resume and a query for the paused state.
 */
package com.quarolor.webdav.library.concurrent;

import java.util.concurrent.ExecutorService;

public interface PausableExecutorService extends ExecutorService {

    void pause();

    void resume();

    boolean isPause();
}
