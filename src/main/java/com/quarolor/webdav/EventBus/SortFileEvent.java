package com.quarolor.webdav.EventBus;

/**
 * Sort the file when the sorting type changes
 */

public class SortFileEvent {

    public final int mSortType;

    /**
     * mSortType is final, so each sort change needs a new event.
     */
    public SortFileEvent(int sortType) {
        mSortType = sortType;
    }
}
