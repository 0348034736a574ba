/*
 * Binds the views of a CurrentDiskDetailActivity layout to that activity's fields, and routes five
 * of them through debounced click listeners to the activity's single onClick method. The
 * constructor looks up each view by ID in the given root view and stores it on the target. unbind
 * reverses this: it clears every field, detaches each listener and drops the target. The five
 * clickable views are also kept in this object's own fields, because unbind needs them after the
 * target's fields have been cleared.
 */
package com.quarolor.quarolor.main.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarolor.quarolor.R;

public class CurrentDiskDetailActivity_ViewBinding<T extends CurrentDiskDetailActivity> implements Unbinder {
    protected T target;

    /**
     * Holds a clickable view only so unbind can remove its listener; the four fields below serve
     * the same purpose.
     */
    private View view2131951911;
    private View view2131951914;
    private View view2131951918;
    private View view2131951916;
    private View view2131951921;

    @UiThread
    public CurrentDiskDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an exception naming the field and method when the ID is not in
        // the layout, and castView fails if the view is not a LinearLayout, so a layout mismatch
        // shows up at bind time rather than later as a null.
        view = Utils.findRequiredView(source, R.id.closeActivityLinear, "field 'closeActivityLinear' and method 'onClick'");
        target.closeActivityLinear = Utils.castView(view, R.id.closeActivityLinear, "field 'closeActivityLinear'", LinearLayout.class);
        view2131951911 = view;
        // Every listener forwards to the same target.onClick, so that method must tell the views
        // apart by their ID; DebouncingOnClickListener suppresses rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.myDiskNameTxt = Utils.findRequiredViewAsType(source, R.id.myDiskNameTxt, "field 'myDiskNameTxt'", TextView.class);
        target.currentDiskNameTxt = Utils.findRequiredViewAsType(source, R.id.currentDiskNameTxt, "field 'currentDiskNameTxt'", TextView.class);
        view = Utils.findRequiredView(source, R.id.editCurrentWifiImg, "field 'editCurrentWifiImg' and method 'onClick'");
        target.editCurrentWifiImg = Utils.castView(view, R.id.editCurrentWifiImg, "field 'editCurrentWifiImg'", ImageView.class);
        view2131951914 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.deviceIpTxt = Utils.findRequiredViewAsType(source, R.id.deviceIpTxt, "field 'deviceIpTxt'", TextView.class);
        // Field and ID names differ here: currentConnectWifiTxt is filled from
        // udiskConnectWifiNameTxt, and the next clickable view, editUdiskConnectWifiImg, becomes
        // editDiskConnectNet.
        target.currentConnectWifiTxt = Utils.findRequiredViewAsType(source, R.id.udiskConnectWifiNameTxt, "field 'currentConnectWifiTxt'", TextView.class);
        view = Utils.findRequiredView(source, R.id.editUdiskConnectWifiImg, "field 'editDiskConnectNet' and method 'onClick'");
        target.editDiskConnectNet = Utils.castView(view, R.id.editUdiskConnectWifiImg, "field 'editDiskConnectNet'", ImageView.class);
        view2131951918 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.udiskConnectWifiIPTxt = Utils.findRequiredViewAsType(source, R.id.udiskConnectWifiIPTxt, "field 'udiskConnectWifiIPTxt'", TextView.class);
        target.fwOsVersionTxt = Utils.findRequiredViewAsType(source, R.id.fwOsVersionTxt, "field 'fwOsVersionTxt'", TextView.class);
        view = Utils.findRequiredView(source, R.id.checkOsUpdateTxt, "field 'checkOsUpdateTxt' and method 'onClick'");
        target.checkOsUpdateTxt = Utils.castView(view, R.id.checkOsUpdateTxt, "field 'checkOsUpdateTxt'", TextView.class);
        view2131951921 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.udisk_disconncet_note, "field 'udiskDisconncetNote' and method 'onClick'");
        target.udiskDisconncetNote = Utils.castView(view, R.id.udisk_disconncet_note, "field 'udiskDisconncetNote'", ImageView.class);
        view2131951916 = view;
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
        // A second unbind call on the same object throws, because target is nulled at the end of
        // the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.closeActivityLinear = null;
        target.myDiskNameTxt = null;
        target.currentDiskNameTxt = null;
        target.editCurrentWifiImg = null;
        target.deviceIpTxt = null;
        target.currentConnectWifiTxt = null;
        target.editDiskConnectNet = null;
        target.udiskConnectWifiIPTxt = null;
        target.fwOsVersionTxt = null;
        target.checkOsUpdateTxt = null;
        target.udiskDisconncetNote = null;

        // Detaching the listeners means the views no longer hold references back to the target
        // activity once unbinding is done.
        view2131951911.setOnClickListener(null);
        view2131951911 = null;
        view2131951914.setOnClickListener(null);
        view2131951914 = null;
        view2131951918.setOnClickListener(null);
        view2131951918 = null;
        view2131951921.setOnClickListener(null);
        view2131951921 = null;
        view2131951916.setOnClickListener(null);
        view2131951916 = null;

        this.target = null;
    }
}
