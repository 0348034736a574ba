/*
 * Stand-in for the Google VR SDK's VrVideoView (a VR renderer, not rebuilt here), for the project's
 * GoogleVrSdkVideoPlayerActivity: it plays the video flat, in Android's VideoView. loadVideo starts
 * playing once the video is loaded; the Options are accepted and not used (the whole frame is
 * shown).
 */
package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class VrVideoView extends FrameLayout {

    public static class Options {
        public static final int TYPE_MONO = 1;
        public static final int TYPE_STEREO_OVER_UNDER = 2;
        public int inputType = TYPE_MONO;
    }

    private final VideoView mVideo;
    private VrVideoEventListener mListener = new VrVideoEventListener();

    public VrVideoView(Context context) {
        this(context, null);
    }

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideo = new VideoView(context);
        addView(mVideo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mListener.onLoadSuccess();
                mVideo.start();
            }
        });
        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mListener.onCompletion();
            }
        });
        mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mListener.onLoadError("cannot play the video (" + what + ", " + extra + ")");
                return true;
            }
        });
    }

    public void setEventListener(VrVideoEventListener listener) {
        mListener = listener;
    }

    public void loadVideo(Uri uri, Options options) {
        mVideo.setVideoURI(uri);
    }

    public void playVideo() {
        mVideo.start();
    }

    public void pauseVideo() {
        mVideo.pause();
    }

    public void shutdown() {
        mVideo.stopPlayback();
    }
}
