/*
 * Stand-in for VLC's VideoPlayerActivity: start(context, uri, fromStart) gives the Intent the
 * project starts; the activity plays the URI full screen in Android's VideoView with the standard
 * media controls, and closes at the end of the video (or after the VideoView's "cannot play"
 * message). It keeps no resume positions, so every video plays from the start.
 */
package org.videolan.vlc.gui.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoPlayerActivity extends Activity {

    private VideoView mVideo;

    public static Intent start(Context context, Uri uri, boolean fromStart) {
        Intent intent = new Intent(context, VideoPlayerActivity.class).setData(uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mVideo = new VideoView(this);
        root.addView(mVideo, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        mVideo.setMediaController(new MediaController(this));
        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        mVideo.setVideoURI(getIntent().getData());
        mVideo.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideo.pause();
    }

    @Override
    protected void onDestroy() {
        mVideo.stopPlayback();
        super.onDestroy();
    }
}
