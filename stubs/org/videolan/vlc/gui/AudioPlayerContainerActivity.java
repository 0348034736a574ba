/*
 * Stand-in for VLC's AudioPlayerContainerActivity, which MainActivity, MusicListTypeActivity and
 * MyDownloadActivity extend: an AppCompatActivity whose initAudioPlayerContainerActivity() (called
 * after setContentView) lays the mini player (AudioPlayer), hidden, along the bottom of the
 * content view; showAudioPlayer/hideAudioPlayer show and hide it.
 */
package org.videolan.vlc.gui;

import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.videolan.vlc.gui.audio.AudioPlayer;

public class AudioPlayerContainerActivity extends AppCompatActivity {

    private AudioPlayer mAudioPlayer;

    public void initAudioPlayerContainerActivity() {
        mAudioPlayer = new AudioPlayer(this);
        mAudioPlayer.setVisibility(View.GONE);
        ((ViewGroup) findViewById(android.R.id.content)).addView(mAudioPlayer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Null before initAudioPlayerContainerActivity; its mService is read afresh on each call. */
    public AudioPlayer getmAudioPlayer() {
        if (mAudioPlayer != null) {
            mAudioPlayer.update();
        }
        return mAudioPlayer;
    }

    public boolean isAudioPLayerShow() {
        return mAudioPlayer != null && mAudioPlayer.getVisibility() == View.VISIBLE;
    }

    public void showAudioPlayer() {
        if (mAudioPlayer != null) {
            mAudioPlayer.update();
            mAudioPlayer.setVisibility(View.VISIBLE);
        }
    }

    public void hideAudioPlayer() {
        if (mAudioPlayer != null) {
            mAudioPlayer.setVisibility(View.GONE);
        }
    }
}
