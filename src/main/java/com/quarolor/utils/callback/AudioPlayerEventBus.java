/*
 * Carries one read-only playing flag, fixed at construction and exposed through a single getter.
 */
package com.quarolor.utils.callback;

public class AudioPlayerEventBus {

    private boolean mIsPlaying;

    public AudioPlayerEventBus(boolean mIsPlaying){
        this.mIsPlaying = mIsPlaying;
    }

    public boolean ismIsPlaying() {
        return mIsPlaying;
    }
}
