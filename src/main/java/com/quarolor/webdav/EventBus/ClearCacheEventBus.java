/*
 * Event carrying one ProgressTarget to whoever handles it; the target is fixed at construction,
 * since there is no setter.
 */
package com.quarolor.webdav.EventBus;

import com.quarolor.utils.bean.ProgressTarget;

public class ClearCacheEventBus {
    private ProgressTarget myProgressTarget;

    public ClearCacheEventBus(ProgressTarget myProgressTarget) {
        this.myProgressTarget = myProgressTarget;
    }

    public ProgressTarget getMyProgressTarget() {
        return myProgressTarget;
    }
}
