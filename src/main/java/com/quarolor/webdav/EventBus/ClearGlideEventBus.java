/*
 * Event holding one boolean flag, set in the constructor and read through ismIsClearAll; there is
 * no setter.
 */
package com.quarolor.webdav.EventBus;

public class ClearGlideEventBus {
    private boolean mIsClearAll;

    public ClearGlideEventBus(boolean mIsClearAll) {
        this.mIsClearAll = mIsClearAll;
    }


    public boolean ismIsClearAll() {
        return mIsClearAll;
    }
}
