/*
 * Shows one panorama picture, named by a path in the intent extra, in a VR panorama view. onCreate
 * sets the title from the last path segment and asks Glide for a bitmap that fits 4096 x 2048.
 * When the bitmap is ready, the spinner hides and the bitmap is loaded as a mono panorama. When
 * loading fails, the spinner gives way to the error text. The back button finishes the screen, and
 * onDestroy shuts the view down.
 */
package com.quarolor.vr.picture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.quarolor.quarolor.R;

/**
 * Shows one panorama picture from the box in the VR panorama view. The picture is read at most
 * 4096 x 2048, which is plenty for a phone screen.
 */
public class GoogleVrPanoramaActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Key of the intent extra holding the picture path, shared by newIntent and onCreate.
     */
    private static final String PATH = "PATH";
    private VrPanoramaView panoramaView;
    private ProgressBar progressBar;
    private TextView errorTxt;

    public static Intent newIntent(Context context, String path) {
        Intent intent = new Intent(context, GoogleVrPanoramaActivity.class);
        intent.putExtra(PATH, path);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr_panorama);
        findViewById(R.id.back).setOnClickListener(this);
        panoramaView = (VrPanoramaView) findViewById(R.id.panoramaView);
        progressBar = (ProgressBar) findViewById(R.id.vrProgress);
        errorTxt = (TextView) findViewById(R.id.vrErrorTxt);
        // The title is the decoded text after the last slash, such as "pano%201.jpg" giving "pano
        // 1.jpg"; a missing path gives an empty title.
        String path = getIntent().getStringExtra(PATH);
        ((TextView) findViewById(R.id.toorBarTitle)).setText(path == null ? "" : Uri.decode(path.substring(path.lastIndexOf('/') + 1)));
        // The target size makes Glide deliver a bitmap scaled to fit 4096 x 2048 instead of the
        // full-size file, and Glide.with(this) ties the request to this activity.
        Glide.with(this).load(path).asBitmap().into(new SimpleTarget<Bitmap>(4096, 2048) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                progressBar.setVisibility(View.GONE);
                VrPanoramaView.Options options = new VrPanoramaView.Options();
                // TYPE_MONO treats the image as one equirectangular picture, not as a stereo pair.
                options.inputType = VrPanoramaView.Options.TYPE_MONO;
                panoramaView.loadImageFromBitmap(bitmap, options);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                progressBar.setVisibility(View.GONE);
                errorTxt.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        panoramaView.shutdown();
        super.onDestroy();
    }
}
