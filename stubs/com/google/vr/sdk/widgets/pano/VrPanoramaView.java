/*
 * Stand-in for the Google VR SDK's VrPanoramaView (a VR renderer, not rebuilt here), for the
 * project's GoogleVrPanoramaActivity: it shows the picture flat, fitted to the view. Of a
 * stereo over-under picture it shows the top (left-eye) half.
 */
package com.google.vr.sdk.widgets.pano;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class VrPanoramaView extends FrameLayout {

    public static class Options {
        public static final int TYPE_MONO = 1;
        public static final int TYPE_STEREO_OVER_UNDER = 2;
        public int inputType = TYPE_MONO;
    }

    private final ImageView mImage;

    public VrPanoramaView(Context context) {
        this(context, null);
    }

    public VrPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadImageFromBitmap(Bitmap bitmap, Options options) {
        if (options != null && options.inputType == Options.TYPE_STEREO_OVER_UNDER) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() / 2);
        }
        mImage.setImageBitmap(bitmap);
    }

    public void shutdown() {
        mImage.setImageDrawable(null);
    }
}
