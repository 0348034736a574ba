/*
 * Holds a single flag telling whether unread notifications exist; the setter can change it after
 * construction.
 */
package com.quarolor.quarolor.tipmsg;

public class TipMsgIsShownAboutMeEventBus {
    private boolean mIsHasUnRead;

    public TipMsgIsShownAboutMeEventBus(boolean mIsHasUnRead) {
        this.mIsHasUnRead = mIsHasUnRead;
    }

    public boolean ismIsHasUnRead() {
        return mIsHasUnRead;
    }

    public void setmIsHasUnRead(boolean mIsHasUnRead) {
        this.mIsHasUnRead = mIsHasUnRead;
    }
}
