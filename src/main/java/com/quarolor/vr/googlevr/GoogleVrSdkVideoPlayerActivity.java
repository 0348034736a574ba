/*
 * Shows one video, named by a path or URI in the intent extra, in a VR video view with a title, a
 * spinner, an error text and a play/pause button. onCreate wires the views, sets the title and
 * starts loading. The event listener then swaps the spinner for the play button or for the error
 * text. setPaused always changes the paused flag and the button label together, and the life-cycle
 * methods pause the view and later shut it down.
 */
package com.quarolor.vr.googlevr;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;
import com.quarolor.quarolor.R;

/**
 * Plays one VR video from the box in the VR video view, with a play/pause button. Leaving the
 * screen pauses the video.
 */
public class GoogleVrSdkVideoPlayerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Key of the intent extra holding the video path; newIntent writes it and onCreate reads it.
     */
    private static final String PATH = "PATH";
    private VrVideoView videoView;
    private ProgressBar progressBar;
    private TextView errorTxt;
    private TextView playTxt;
    /**
     * Starts false, so the first tap on the play button calls pauseVideo.
     */
    private boolean paused;

    public static Intent newIntent(Context context, String path) {
        Intent intent = new Intent(context, GoogleVrSdkVideoPlayerActivity.class);
        intent.putExtra(PATH, path);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr_video);
        findViewById(R.id.back).setOnClickListener(this);
        videoView = (VrVideoView) findViewById(R.id.vrVideoView);
        progressBar = (ProgressBar) findViewById(R.id.vrProgress);
        errorTxt = (TextView) findViewById(R.id.vrErrorTxt);
        playTxt = (TextView) findViewById(R.id.vrPlayTxt);
        playTxt.setOnClickListener(this);
        // The title is the decoded text after the last slash, so ".../my%20clip.mp4" shows "my
        // clip.mp4"; a path without a slash is shown whole, and a missing path gives an empty
        // title.
        String path = getIntent().getStringExtra(PATH);
        ((TextView) findViewById(R.id.toorBarTitle)).setText(path == null ? "" : Uri.decode(path.substring(path.lastIndexOf('/') + 1)));
        videoView.setEventListener(new VrVideoEventListener() {
            @Override
            public void onLoadSuccess() {
                progressBar.setVisibility(View.GONE);
                playTxt.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadError(String errorMessage) {
                progressBar.setVisibility(View.GONE);
                errorTxt.setVisibility(View.VISIBLE);
                errorTxt.setText(getString(R.string.ai_vr_load_failed) + "\n" + errorMessage);
            }

            @Override
            public void onCompletion() {
                // Play then runs the video again from its start.
                setPaused(true);
            }
        });
        VrVideoView.Options options = new VrVideoView.Options();
        options.inputType = VrVideoView.Options.TYPE_MONO;
        // A missing extra is loaded as an empty URI rather than null.
        videoView.loadVideo(Uri.parse(path == null ? "" : path), options);
    }

    /**
     * Paused shows the play label and playing shows the pause label.
     */
    private void setPaused(boolean paused) {
        this.paused = paused;
        playTxt.setText(paused ? R.string.ai_play : R.string.ai_pause);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.vrPlayTxt:
                if (paused) {
                    videoView.playVideo();
                } else {
                    videoView.pauseVideo();
                }
                // The flag flips after the call, so it records the state just requested.
                setPaused(!paused);
                break;
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen sets the play label, so coming back takes a tap to resume.
        videoView.pauseVideo();
        setPaused(true);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        videoView.shutdown();
        super.onDestroy();
    }
}
