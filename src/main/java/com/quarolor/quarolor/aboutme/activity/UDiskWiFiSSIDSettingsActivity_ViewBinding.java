/*
 * Connects UDiskWiFiSSIDSettingsActivity's annotated fields to the views in a source layout and
 * routes clicks from the save and back buttons to target.onClick. unbind reverses this by nulling
 * every field, removing both click listeners and dropping the target, so it can run only once.
 */
package com.quarolor.quarolor.aboutme.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.matchwifi.view.EditTextButtonView;

public class UDiskWiFiSSIDSettingsActivity_ViewBinding<T extends UDiskWiFiSSIDSettingsActivity> implements Unbinder {
    protected T target;

    /**
     * Keeps the save button so that unbind can remove its listener. view2131952528 does the same
     * for the back button.
     */
    private View view2131952529;
    private View view2131952528;

    @UiThread
    public UDiskWiFiSSIDSettingsActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is absent from the layout or has another view
        // type, so a layout that lacks one of these views fails at bind time.
        target.etbv_edittext = Utils.findRequiredViewAsType(source, R.id.etbv_edittext, "field 'etbv_edittext'", EditTextButtonView.class);
        target.etbv_password = Utils.findRequiredViewAsType(source, R.id.etbv_password, "field 'etbv_password'", EditTextButtonView.class);
        view = Utils.findRequiredView(source, R.id.setting_title_save_button, "field 'setting_title_save_button' and method 'onClick'");
        target.setting_title_save_button = Utils.castView(view, R.id.setting_title_save_button, "field 'setting_title_save_button'", Button.class);
        view2131952529 = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // first one, so a fast double tap calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ibRefresh = Utils.findRequiredViewAsType(source, R.id.ibRefresh, "field 'ibRefresh'", ImageView.class);
        target.tv_errornote = Utils.findRequiredViewAsType(source, R.id.tv_errornote, "field 'tv_errornote'", TextView.class);
        target.rl_errornote = Utils.findRequiredViewAsType(source, R.id.rl_errornote, "field 'rl_errornote'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.setting_title_button, "field 'setting_title_button' and method 'onClick'");
        target.setting_title_button = Utils.castView(view, R.id.setting_title_button, "field 'setting_title_button'", LinearLayout.class);
        view2131952528 = view;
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
        // A second unbind call throws, because target is nulled at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etbv_edittext = null;
        target.etbv_password = null;
        target.setting_title_save_button = null;
        target.ibRefresh = null;
        target.tv_errornote = null;
        target.rl_errornote = null;
        target.setting_title_button = null;

        // Removing the listeners stops the views from keeping the activity reachable through the
        // anonymous listener classes.
        view2131952529.setOnClickListener(null);
        view2131952529 = null;
        view2131952528.setOnClickListener(null);
        view2131952528 = null;

        this.target = null;
    }
}
