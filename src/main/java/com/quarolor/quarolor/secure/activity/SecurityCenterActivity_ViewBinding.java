/*
 * Connects SecurityCenterActivity to its layout: the constructor finds the toggle, the
 * gesture-change row and the title in source, stores them in the activity's fields and routes
 * clicks on the row and the back view to target.onViewClicked. unbind undoes every step and may
 * run only once.
 */
package com.quarolor.quarolor.secure.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.secure.widget.ToggleButton;

public class SecurityCenterActivity_ViewBinding<T extends SecurityCenterActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach the row's click listener; the back view's listener is held in
   * the field below.
   */
  private View view2131755310;

  private View view2131755475;

  @UiThread
  public SecurityCenterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toggleSettingContent = Utils.findRequiredViewAsType(source, R.id.toggle_setting_content, "field 'toggleSettingContent'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.gesture_pwd_change, "field 'gesturePwdChange' and method 'onViewClicked'");
    target.gesturePwdChange = Utils.castView(view, R.id.gesture_pwd_change, "field 'gesturePwdChange'", RelativeLayout.class);
    view2131755310 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toorBarTitle = Utils.findRequiredViewAsType(source, R.id.toorBarTitle, "field 'toorBarTitle'", TextView.class);
    // The back view is needed only for its click, so no activity field receives it.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    view2131755475 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toggleSettingContent = null;
    target.gesturePwdChange = null;
    target.toorBarTitle = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the unbound activity.
    view2131755310.setOnClickListener(null);
    view2131755310 = null;
    view2131755475.setOnClickListener(null);
    view2131755475 = null;

    this.target = null;
  }
}
