/*
 * Callable carrying an integer priority, comparable to other PriorityCallable of the same result
 * type.
 */
package com.quarolor.webdav.library.concurrent;

import java.util.concurrent.Callable;

public interface PriorityCallable<T> extends Callable<T>, Comparable<PriorityCallable<T>> {

    int getPriority();
}
