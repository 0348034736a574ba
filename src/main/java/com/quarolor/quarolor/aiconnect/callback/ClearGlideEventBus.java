/*
 * Event object carrying one flag, isClearAll, set at construction.
 */
package com.quarolor.quarolor.aiconnect.callback;

public class ClearGlideEventBus {
    private boolean mIsClearAll;

    public boolean ismIsClearAll() {
        return mIsClearAll;
    }

    public ClearGlideEventBus(boolean isClearAll) {
        mIsClearAll = isClearAll;
    }
}
