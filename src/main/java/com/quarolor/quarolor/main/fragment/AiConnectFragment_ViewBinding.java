/*
 * Sets up AiConnectFragment's view fields and clicks. The constructor looks up each required
 * FrameLayout under source, stores it on the target's field, keeps its own reference and installs
 * a debouncing listener that forwards to target.onClick. unbind undoes this in reverse: it nulls
 * the target's fields, strips each listener, drops the held views and clears target last. The
 * constructor must run before unbind, because unbind dereferences the stored views, and both are
 * meant for the UI thread.
 */
package com.quarolor.quarolor.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarolor.quarolor.R;

/**
 * Binds the six tiles of AiConnectFragment and routes each to its onClick. The fragment binds
 * against its root view, which is the source here.
 */
public class AiConnectFragment_ViewBinding<T extends AiConnectFragment> implements Unbinder {
    /**
     * The fragment that receives the bound fields; it is null after unbind, which is how a
     * repeated unbind is detected.
     */
    protected T target;

    /**
     * The tiles are held here only so unbind can detach their listeners.
     */
    private View viewUdiskFrame;
    private View viewDownloadFrame;
    private View viewMultiActiveFrame;
    private View viewAudioFrame;
    private View viewCameraFrame;
    private View viewBackupFrame;

    @UiThread
    public AiConnectFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // One local is reused for every tile, and each block finds, casts, records and wires a
        // single view before moving to the next.
        View view;
        // findRequiredView throws if the id is not under source; the description string becomes
        // part of that error, naming the field and method that needed it.
        view = Utils.findRequiredView(source, R.id.udiskFrame, "field 'udiskFrame' and method 'onClick'");
        // castView throws with the given description if the found view is not a FrameLayout.
        target.udiskFrame = Utils.castView(view, R.id.udiskFrame, "field 'udiskFrame'", FrameLayout.class);
        viewUdiskFrame = view;
        // ButterKnife's debouncer is shared by all DebouncingOnClickListeners, so after one tile
        // is tapped, taps on every tile are ignored until the main thread re-enables them.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the tapped tile, so the fragment's single onClick must tell tiles apart by
                // id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.downloadFrame, "field 'downloadFrame' and method 'onClick'");
        target.downloadFrame = Utils.castView(view, R.id.downloadFrame, "field 'downloadFrame'", FrameLayout.class);
        viewDownloadFrame = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.multiActiveFrame, "field 'multiActiveFrame' and method 'onClick'");
        target.multiActiveFrame = Utils.castView(view, R.id.multiActiveFrame, "field 'multiActiveFrame'", FrameLayout.class);
        viewMultiActiveFrame = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.audioFrame, "field 'audioFrame' and method 'onClick'");
        target.audioFrame = Utils.castView(view, R.id.audioFrame, "field 'audioFrame'", FrameLayout.class);
        viewAudioFrame = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cameraFrame, "field 'cameraFrame' and method 'onClick'");
        target.cameraFrame = Utils.castView(view, R.id.cameraFrame, "field 'cameraFrame'", FrameLayout.class);
        viewCameraFrame = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.backupFrame, "field 'backupFrame' and method 'onClick'");
        target.backupFrame = Utils.castView(view, R.id.backupFrame, "field 'backupFrame'", FrameLayout.class);
        viewBackupFrame = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and fails rather than touching released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The fragment's fields are cleared first, so it holds no views once this binding is
        // released.
        target.udiskFrame = null;
        target.downloadFrame = null;
        target.multiActiveFrame = null;
        target.audioFrame = null;
        target.cameraFrame = null;
        target.backupFrame = null;

        // Each anonymous listener captures target, so a listener left on a view that is still
        // alive would keep the fragment reachable.
        viewUdiskFrame.setOnClickListener(null);
        viewUdiskFrame = null;
        viewDownloadFrame.setOnClickListener(null);
        viewDownloadFrame = null;
        viewMultiActiveFrame.setOnClickListener(null);
        viewMultiActiveFrame = null;
        viewAudioFrame.setOnClickListener(null);
        viewAudioFrame = null;
        viewCameraFrame.setOnClickListener(null);
        viewCameraFrame = null;
        viewBackupFrame.setOnClickListener(null);
        viewBackupFrame = null;

        // Cleared last because it is the marker that the guard above checks.
        this.target = null;
    }
}
