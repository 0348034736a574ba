/*
 * A Butter Knife view binding for LearnInfoActivity. The constructor looks up each required view
 * in source, throwing if one is missing or has the wrong type, and stores it in the target's
 * fields. It also gives the back view a click listener that calls the target. unbind undoes all of
 * this, and it may run only once.
 */
package com.quarolor.quarolor.xuetang.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarolor.quarolor.R;

/**
 * Binds LearnInfoActivity's title bar and list, and routes the back button to onViewClicked.
 */
public class LearnInfoActivity_ViewBinding<T extends LearnInfoActivity> implements Unbinder {
    /**
     * target becomes null after unbind, and that null is the guard against a second unbind.
     */
    protected T target;

    /**
     * Keeps the back button so unbind can detach its listener.
     */
    private View viewBack;

    @UiThread
    public LearnInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the back field and its click handler, and the description string
        // appears in the error if the view is missing.
        view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
        target.back = Utils.castView(view, R.id.back, "field 'back'", LinearLayout.class);
        viewBack = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap calls
        // onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.toorBarTitle = Utils.findRequiredViewAsType(source, R.id.toorBarTitle, "field 'toorBarTitle'", TextView.class);
        target.rvInfo = Utils.findRequiredViewAsType(source, R.id.rv_info, "field 'rvInfo'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.back = null;
        target.toorBarTitle = null;
        target.rvInfo = null;

        // The listener is removed so the back view no longer holds a reference to the activity.
        viewBack.setOnClickListener(null);
        viewBack = null;

        this.target = null;
    }
}
