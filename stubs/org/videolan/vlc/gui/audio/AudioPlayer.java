/*
 * Stand-in for VLC's mini audio player, as AudioPlayerContainerActivity.getmAudioPlayer() hands it
 * out: a bar with the playing item's title and a play/pause button for the stand-in PlaybackService.
 * mService is the running service, or null when none runs; update() reads it afresh.
 */
package org.videolan.vlc.gui.audio;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.videolan.vlc.PlaybackService;

public class AudioPlayer extends LinearLayout implements View.OnClickListener {

    public PlaybackService mService;

    private final TextView mTitle;
    private final ImageButton mPlayPause;

    public AudioPlayer(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xEE333333);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setSingleLine();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mTitle.setPadding(padding, 0, padding, 0);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mPlayPause = new ImageButton(context);
        mPlayPause.setOnClickListener(this);
        addView(mPlayPause);
        update();
    }

    public void update() {
        mService = PlaybackService.running();
        String title = mService == null ? null : mService.getTitle();
        mTitle.setText(title == null ? "" : title);
        mPlayPause.setEnabled(title != null);
        mPlayPause.setImageResource(mService != null && mService.isPlaying()
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Override
    public void onClick(View v) {
        update();
        if (mService != null) {
            if (mService.isPlaying()) {
                mService.pause();
            } else {
                mService.play();
            }
        }
        update();
    }
}
