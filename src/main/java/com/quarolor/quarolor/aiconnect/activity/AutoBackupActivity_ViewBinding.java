/*
 * The constructor looks up eleven views under source and stores them in AutoBackupActivity's
 * fields, and it adds a click listener to back, layout_select_album and layout_auto; unbind nulls
 * those fields, removes the listeners and drops target. All three listeners call the same
 * target.onClick, so that method must tell the views apart by the View it is given. The activity's
 * bound fields are non-null only between construction and unbind.
 */
package com.quarolor.quarolor.aiconnect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarolor.quarolor.R;

/**
 * Binds AutoBackupActivity's views by id and routes back, layout_auto and layout_select_album to
 * its onClick. Every view is required, so a missing id or wrong view type throws here.
 */
public class AutoBackupActivity_ViewBinding<T extends AutoBackupActivity> implements Unbinder {
    protected T target;

    /**
     * Clickable views are held here only so unbind can detach their listeners.
     */
    private View viewBack;
    private View viewLayoutAuto;
    private View viewLayoutSelectAlbum;

    /**
     * Runs on the UI thread once per target, before the activity reads any bound field.
     */
    @UiThread
    public AutoBackupActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A view that is both a field and a click target is looked up untyped, cast for the field,
        // and then kept for unbind.
        view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
        target.back = Utils.castView(view, R.id.back, "field 'back'", LinearLayout.class);
        viewBack = view;
        // DebouncingOnClickListener filters out rapid repeat taps before it calls onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // cb_auto gets no listener from this binding, so any reaction to its state must be set up
        // by the activity.
        target.cb_auto = Utils.findRequiredViewAsType(source, R.id.cb_auto, "field 'cb_auto'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.layout_select_album, "field 'layout_select_album' and method 'onClick'");
        target.layout_select_album = Utils.castView(view, R.id.layout_select_album, "field 'layout_select_album'", RelativeLayout.class);
        viewLayoutSelectAlbum = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // button_start is found as a TextView and gets no listener from this binding.
        target.button_start = Utils.findRequiredViewAsType(source, R.id.button_start, "field 'button_start'", TextView.class);
        target.layout_img = Utils.findRequiredViewAsType(source, R.id.layout_img, "field 'layout_img'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.layout_auto, "field 'layout_auto' and method 'onClick'");
        target.layout_auto = Utils.castView(view, R.id.layout_auto, "field 'layout_auto'", LinearLayout.class);
        viewLayoutAuto = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The remaining views are bound for display only and get no listener.
        target.layout_album_backup = Utils.findRequiredViewAsType(source, R.id.layout_album_backup, "field 'layout_album_backup'", RelativeLayout.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.layout_progress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layout_progress'", RelativeLayout.class);
        target.text_left = Utils.findRequiredViewAsType(source, R.id.text_left, "field 'text_left'", TextView.class);
        target.iv_backup = Utils.findRequiredViewAsType(source, R.id.iv_backup, "field 'iv_backup'", ImageView.class);
    }

    /**
     * Must run at most once: a second call finds target null and throws IllegalStateException.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Once these fields are nulled, the activity's code must not touch them.
        target.back = null;
        target.cb_auto = null;
        target.layout_select_album = null;
        target.button_start = null;
        target.layout_img = null;
        target.layout_auto = null;
        target.layout_album_backup = null;
        target.progress = null;
        target.layout_progress = null;
        target.text_left = null;
        target.iv_backup = null;

        // Each held view loses its listener, so a late click cannot call onClick on the unbound
        // activity.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewLayoutSelectAlbum.setOnClickListener(null);
        viewLayoutSelectAlbum = null;
        viewLayoutAuto.setOnClickListener(null);
        viewLayoutAuto = null;

        this.target = null;
    }
}
