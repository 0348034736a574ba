package com.quarolor.utils.bean;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

/**
 * Wraps a Glide target and turns its load events into progress steps: onConnecting when the load
 * starts, onDownloaded then onDelivered when the resource arrives, and onDelivered when the load
 * fails or is cleared. Everything else goes to the wrapped target.
 *
 * @param <T> the model, set before each load
 * @param <Z> the resource of the wrapped target
 */
public abstract class ProgressTarget<T, Z> implements Target<Z> {
    private final Target<Z> target;
    private T model;

    public ProgressTarget(Target<Z> target) {
        this.target = target;
    }

    /**
     * The model of the load about to start, so a progress source can tell which load it reports.
     */
    public void setModel(T model) {
        this.model = model;
    }

    /**
     * Smallest progress step, in percent, worth reporting through onDownloading.
     */
    public abstract float getGranualityPercentage();

    protected abstract void onConnecting();

    /**
     * Called by a progress source with the bytes read so far; Glide's own loaders report none.
     */
    protected abstract void onDownloading(long bytesRead, long expectedLength);

    protected abstract void onDownloaded();

    protected abstract void onDelivered();

    @Override
    public void onLoadStarted(Drawable placeholder) {
        onConnecting();
        target.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        onDelivered();
        target.onLoadFailed(e, errorDrawable);
    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        onDownloaded();
        target.onResourceReady(resource, glideAnimation);
        onDelivered();
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        onDelivered();
        target.onLoadCleared(placeholder);
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        target.getSize(cb);
    }

    @Override
    public void setRequest(Request request) {
        target.setRequest(request);
    }

    @Override
    public Request getRequest() {
        return target.getRequest();
    }

    @Override
    public void onStart() {
        target.onStart();
    }

    @Override
    public void onStop() {
        target.onStop();
    }

    @Override
    public void onDestroy() {
        target.onDestroy();
    }
}
