package com.quarolor.utils.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.quarolor.utils.R;

/**
 * Glide 3 loads shared by the upload lists, the backup screens and the cloud list.
 */
public class GlideUtils {
    /**
     * Edge in pixels of the decoded icon-sized thumbnails.
     */
    private static final int SMALL_SIZE = 200;

    /**
     * Loads url as is. No cross-fade, so it also works in a CircleImageView. listener may be null.
     */
    public static void loadImage(Context context, String url, ImageView imageView,
                                 RequestListener<String, GlideDrawable> listener) {
        Glide.with(context).load(url).dontAnimate().listener(listener).into(imageView);
    }

    /**
     * A list-icon thumbnail of the picture at path (a local path or URL), cropped square, with the
     * picture icon while loading and on failure.
     */
    public static void loadSmallImage(Context context, ImageView imageView, String path) {
        Glide.with(context).load(path).override(SMALL_SIZE, SMALL_SIZE).centerCrop()
                .placeholder(R.drawable.bt_download_manager_image)
                .error(R.drawable.bt_download_manager_image)
                .into(imageView);
    }

    /**
     * A thumbnail of the local picture at url ("file://..."), cropped square, showing the backup
     * icon when it cannot be read.
     */
    public static void loadSmallLocalImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).override(SMALL_SIZE, SMALL_SIZE).centerCrop().dontAnimate()
                .error(R.drawable.backup_default_icon)
                .into(imageView);
    }
}
