/*
 * Makes a runnable future also Comparable, typed against its result type V.
 */
package com.quarolor.webdav.library.concurrent;

import java.util.concurrent.RunnableFuture;

public interface ComparableFuture<V> extends RunnableFuture<V>, Comparable<V> {

}
