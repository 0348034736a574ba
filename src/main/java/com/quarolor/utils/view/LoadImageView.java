/*
 * Shows one zoomable image with a loading overlay. A FrameLayout stacks a PhotoView, a thumbnail
 * ImageView above it, and a panel holding a progress bar and percentage text on top. Glide loads
 * go into one shared MyProgressTarget, which wraps the PhotoView and whose hooks drive the bar,
 * the image level and the text. When a request ends, its listener hides some or all of the overlay
 * and posts ImageViewIsSuccessEventBus with true or false. Taps on the frame or on the photo post
 * ClickPictureEventBus, and recycle drops the current request and bitmap.
 */
package com.quarolor.utils.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.quarolor.utils.R;
import com.quarolor.utils.bean.ProgressTarget;
import com.quarolor.utils.callback.ClickPictureEventBus;
import com.quarolor.utils.callback.ImageViewIsSuccessEventBus;
import com.quarolor.utils.utils.FileInfoUtils;
import com.quarolor.utils.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class LoadImageView extends FrameLayout {
    private static final String TAG = LoadImageView.class.getSimpleName();
    private ProgressBar progressBar;
    private PhotoView imageView;
    /**
     * Overlay panel holding progressBar and text; it is added last, so while visible it covers
     * both the thumbnail and the photo.
     */
    private LinearLayout linearLayout;
    private TextView text;
    /**
     * Placeholder drawn over the photo while the full image loads; loadImage fills it from
     * thumbPath and hides it when the main request ends.
     */
    private ImageView thumbImage;
    /**
     * Single Glide target reused by every load. Its model is set before each request, and clearing
     * it cancels whatever it was loading.
     */
    private ProgressTarget target;
    /**
     * Kept for the Glide.with calls made after construction.
     */
    private Context context;
    public LoadImageView(Context context) {
        this(context, null);
    }

    public LoadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. init must run before any load, because the load methods use
     * target and the child views without null checks.
     */
    public LoadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }
    /**
     * Only logs; it starts no request and changes no view.
     */
    public  void load(String uri){
        LogUtils.i("ImageActivity","load  ");
    }

    /**
     * uri goes through FileInfoUtils.encodeUri before loading, while thumbPath is loaded as given.
     */
    public  void load(String uri,String thumbPath){

        loadImage(imageView,uri,thumbPath);
    }
    /**
     * Unlike the two-argument load, this does not make the overlay visible first. The panel shows
     * only if it is still visible from init or an earlier load.
     */
    public  void loadLocal(String uri){

        loadLocalImage(imageView,uri);
    }
    /**
     * Loads uri exactly as given, with no encoding and no thumbnail, and the progress bar and the
     * overlay are hidden afterwards. uri must not be null because it is logged first.
     */
    public void loadLocalImage(final ImageView iconview, final String uri) {
        Log.i(TAG, "encode uri " + uri.toString());
        target.setModel(uri);
        // Only the source data is disk-cached, the memory cache stays on, and
        // R.mipmap.image_load_failed replaces the image if the request fails.
        Glide.with(context)
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .skipMemoryCache(false)
                .fitCenter()
                .error(R.mipmap.image_load_failed)
                .crossFade()
                .thumbnail(1f)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // The null check lets this listener handle failures that arrive without an
                        // exception.
                        if(e != null) {
			                LogUtils.i(TAG, "exception :" + e.getMessage());
                            e.printStackTrace();
                        }
                        EventBus.getDefault().post(new ImageViewIsSuccessEventBus(false));
                        progressBar.setVisibility(GONE);
                        linearLayout.setVisibility(GONE);
                        // Returning false lets Glide still hand the error drawable to the target,
                        // so the failure image shows once the overlay is gone.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        LogUtils.i(TAG, "exception :" + model);
                            progressBar.setVisibility(GONE);
                            linearLayout.setVisibility(GONE);
                            EventBus.getDefault().post(new ImageViewIsSuccessEventBus(true));
                        // Returning false here too, so the target still receives the loaded
                        // drawable.
                        return false;
                    }
                })
                .into(target);
    }

    private void init(Context context) {
        LogUtils.i("ImageActivity", "init ");

        // progressBar and text are stacked vertically and centred in linearLayout, which fills the
        // frame with R.color.translate_write behind them.
        progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBar.setLayoutParams(progressParams);
        text = new TextView(context);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        text.setGravity(Gravity.CENTER);
        text.setLayoutParams(textParams);
        linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearParams.gravity =Gravity.CENTER;
        linearLayout.setLayoutParams(linearParams);
        linearLayout.addView(progressBar);
        linearLayout.addView(text);
        linearLayout.setBackgroundColor(ActivityCompat.getColor(context,R.color.translate_write));
        imageView = new PhotoView(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        thumbImage = new ImageView(context);
        LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.CENTER;
        thumbImage.setLayoutParams(param);
        thumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // A click on the frame and a tap on the photo post the same ClickPictureEventBus, so
        // subscribers need not tell them apart.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("ImageActivity", "deal touch event :thiss ");
                EventBus.getDefault().post(new ClickPictureEventBus());
            }
        });

        imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                LogUtils.i("ImageActivity", "deal touch event :on photo tap");
                EventBus.getDefault().post(new ClickPictureEventBus());
            }
        });

        // Add order sets drawing order: the photo at the bottom, the thumbnail over it, and the
        // overlay on top.
        addView(imageView);
        addView(thumbImage);
        addView(linearLayout);

        // The wrapped GlideDrawableImageViewTarget puts results into the PhotoView. The same
        // PhotoView, progressBar and text go to MyProgressTarget for its progress hooks.
        target = new LoadImageView.MyProgressTarget<>(new GlideDrawableImageViewTarget(imageView),progressBar,imageView,text);

    }


    public PhotoView getPhotoView(){
        return imageView;
    }
    /**
     * Any caller that changes this target's model or clears it affects whichever load is in
     * flight.
     */
    public ProgressTarget getTarget(){
        return target;
    }

    /**
     * The overlay and thumbnail are shown first, and the old thumbnail and main requests are
     * cleared before new ones start. Only the main request's listener hides the overlay and
     * thumbnail again.
     */
    private void loadImage(final ImageView iconview, String uri,String thumbPath) {
        linearLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        thumbImage.setVisibility(View.VISIBLE);
        String encodedUri = FileInfoUtils.encodeUri(uri);
        Log.e(TAG, "encode uri " + encodedUri.toString());
        target.setModel(encodedUri);
        // Clearing the thumbnail view first stops an earlier thumbnail request from delivering
        // into it after this load begins.
        Glide.clear(thumbImage);
        // TextUtils.isEmpty is true for both null and "", so neither starts a thumbnail request;
        // thumbImage stays visible either way until the main request ends.
        if(!TextUtils.isEmpty(thumbPath) &&!TextUtils.equals(thumbPath,"")){
            // DiskCacheStrategy.ALL keeps both the source and the resized result for thumbnails,
            // unlike SOURCE for the main image.
            Glide.with(context)
                    .load(thumbPath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter()
                    .into(thumbImage);
        }

        // Cancels whatever the shared target was loading, so a slower earlier image cannot replace
        // this one.
        Glide.clear(target);
        Glide.with(context)
                .load(encodedUri)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .skipMemoryCache(false)
                .fitCenter()
                .error(R.mipmap.image_load_failed)
                .crossFade()
                .thumbnail(1f)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if(e != null) {
			                LogUtils.i(TAG, "exception :" + e.getMessage());
                            e.printStackTrace();
                        }
                        EventBus.getDefault().post(new ImageViewIsSuccessEventBus(false));
                        progressBar.setVisibility(GONE);
                        // On failure the thumbnail is hidden as well, leaving the PhotoView's
                        // error drawable as the visible image.
                        thumbImage.setVisibility(GONE);
                        linearLayout.setVisibility(GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            thumbImage.setVisibility(GONE);
                            progressBar.setVisibility(GONE);
                            linearLayout.setVisibility(GONE);
                            EventBus.getDefault().post(new ImageViewIsSuccessEventBus(true));
                        return false;
                    }
                })
                .into(target);
    }
    /**
     * Clears the request first. The bitmap is recycled only when the PhotoView holds a
     * BitmapDrawable with a live bitmap, and the view is emptied before recycle() so it never
     * draws a recycled bitmap.
     */
    public void recycle(){
        Glide.clear(target);
        Drawable drawable = imageView.getDrawable();
        LogUtils.i(TAG,"开始回收当前图片");
        if (drawable instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable)drawable).getBitmap();
            if (bmp != null && !bmp.isRecycled()) {
                imageView.setImageBitmap(null);
                LogUtils.i(TAG,"回收当前图片");
                bmp.recycle();
            }
        }

    }
    /**
     * Loads url unencoded like loadLocalImage, but its listener hides only progressBar, leaving
     * the text, overlay panel and thumbnail as they were.
     */
    public void localImage(String url){
        target.setModel(url);
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .skipMemoryCache(false)
                .fitCenter()
                .error(R.mipmap.image_load_failed)
                .crossFade()
                .thumbnail(1f)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if(e != null) {
			                LogUtils.i(TAG, "exception :" + e.getMessage());
                            e.printStackTrace();
                        }
                        EventBus.getDefault().post(new ImageViewIsSuccessEventBus(false));
                        progressBar.setVisibility(GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        LogUtils.i(TAG, "exception :" + model);
                        progressBar.setVisibility(GONE);
                        EventBus.getDefault().post(new ImageViewIsSuccessEventBus(true));
                        return false;
                    }
                })
                .into(target);
    }
    /**
     * Only logs the change, then passes it to the superclass.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        LogUtils.i("ImageActivity", "on window visible changed :" + visibility);
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Only logs the focus change, then passes it to the superclass.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        LogUtils.i("ImageActivity", "on window focus changed :" + hasWindowFocus);
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Turns ProgressTarget's hooks into updates of the bar, the PhotoView drawable's level and the
     * percentage text.
     */
    public static class MyProgressTarget<Z> extends ProgressTarget<String,Z> {
        private final ProgressBar progress;
        private final ImageView image;
        private final TextView text;

        public MyProgressTarget(Target<Z> target, ProgressBar progress, ImageView image,TextView text) {
            super(target);
            this.progress = progress;
            this.image = image;
            this.text = text;
        }

        @Override
        public float getGranualityPercentage() {
            return 0.1f; // this matches the format string for #text below
        }

        @Override
        protected void onConnecting() {
            // The bar spins indeterminately until byte counts arrive; the image level is reset to
            // 0 and the text starts at 0%.
            progress.setIndeterminate(true);
            progress.setVisibility(View.VISIBLE);
            image.setImageLevel(0);
            text.setVisibility(View.VISIBLE);
            LogUtils.i(TAG, "on connecting ");
            text.setText("0%");
        }

        @Override
        protected void onDownloading(long bytesRead, long expectedLength) {
            progress.setIndeterminate(false);
            // Worked case: with bytesRead 512 and expectedLength 2048, progress is 100*512/2048 =
            // 25, level is 10000*512/2048 = 2500 of the 0 to 10000 drawable range, and the text
            // reads 25.0%. The first two use long division, so expectedLength must be above zero;
            // the text uses float division.
            progress.setProgress((int) (100 * bytesRead / expectedLength));
            image.setImageLevel((int) (10000 * bytesRead / expectedLength));
            text.setText(String.format("%.1f%%", 100f * bytesRead / expectedLength));
        }

        @Override
        protected void onDownloaded() {
            // Back to indeterminate between the last byte and delivery, with the level at its
            // 10000 maximum.
            progress.setIndeterminate(true);
            image.setImageLevel(10000);
            LogUtils.i(TAG, "on downloadded  " );
            text.setText("100%");
        }

        @Override
        protected void onDelivered() {
            // INVISIBLE rather than GONE keeps the bar's and the text's space in the panel; the
            // panel itself is hidden by the load listeners.
            progress.setVisibility(INVISIBLE);
            image.setImageLevel(0);
            text.setVisibility(INVISIBLE);
        }
    }

}
