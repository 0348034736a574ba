/*
 * Event object, posted on EventBus by LocalDirFragment, that carries whether the current directory
 * is the root.
 */
package com.quarolor.quarolor.upload.eventbus;

public class IsRootDirEventBus {
    public boolean mIsRoot;

    public IsRootDirEventBus(boolean isRoot) {
        mIsRoot = isRoot;
    }

    public boolean ismIsRoot() {
        return mIsRoot;
    }
}
