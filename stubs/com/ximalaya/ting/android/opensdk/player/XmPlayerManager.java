/*
 * Stand-in for the Ximalaya open SDK's XmPlayerManager: one shared player. XimalayaActivity calls
 * getInstance, init, stop and release; the player popup plays a list of tracks with playList.
 * Android's MediaPlayer streams each track's download URL; at the end of a track (or when one
 * cannot be played) the next one in the list starts.
 */
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.List;

public class XmPlayerManager {

    private static XmPlayerManager sInstance;

    private final Context mContext;
    private final List<Track> mTracks = new ArrayList<>();
    private int mIndex;
    private MediaPlayer mPlayer;
    private boolean mPreparing;

    private XmPlayerManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new XmPlayerManager(context);
        }
        return sInstance;
    }

    /** Stops playing and drops the shared player; getInstance makes a new one. */
    public static synchronized void release() {
        if (sInstance != null) {
            sInstance.stop();
            sInstance = null;
        }
    }

    /** Nothing to set up: the MediaPlayer is made when a track starts. */
    public void init() {
    }

    public void playList(List<Track> tracks, int startIndex) {
        mTracks.clear();
        mTracks.addAll(tracks);
        play(startIndex);
    }

    public void play() {
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    public void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /** True while a track is still loading, before it can start. */
    public boolean isBuffering() {
        return mPlayer != null && mPreparing;
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void play(int index) {
        stop();
        if (index < 0 || index >= mTracks.size()) {
            return;
        }
        mIndex = index;
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPreparing = false;
                mp.start();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play(mIndex + 1);
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                play(mIndex + 1);
                return true;
            }
        });
        try {
            mPlayer.setDataSource(mContext, Uri.parse(mTracks.get(index).getDownloadUrl()));
            mPreparing = true;
            mPlayer.prepareAsync();
        } catch (Exception e) { // a URL the player cannot open: go on with the next track
            play(index + 1);
        }
    }
}
