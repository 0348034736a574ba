/*
 * Wires VerifyPwdActivity to its layout: six views are looked up in source and stored in the
 * activity's fields, and clicks on the switch-login button, the forget button and the back view
 * all go to target.onViewClicked. unbind reverses this and may run once.
 */
package com.quarolor.quarolor.secure.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.secure.widget.LockPatternView;

public class VerifyPwdActivity_ViewBinding<T extends VerifyPwdActivity> implements Unbinder {
  protected T target;

  /**
   * Each such field keeps a view that has a click listener so unbind can detach it; the back view
   * has no activity field, so this is its only reference.
   */
  private View view2131755506;

  private View view2131755475;

  private View view2131755508;

  @UiThread
  public VerifyPwdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.lockPatternView = Utils.findRequiredViewAsType(source, R.id.lockPatternView, "field 'lockPatternView'", LockPatternView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv, "field 'messageTv'", TextView.class);
    // findRequiredView throws when the id is absent from source, naming the field and method from
    // this message; castView then checks the view's type.
    view = Utils.findRequiredView(source, R.id.btn_change_login, "field 'btn_change_login' and method 'onViewClicked'");
    target.btn_change_login = Utils.castView(view, R.id.btn_change_login, "field 'btn_change_login'", TextView.class);
    view2131755506 = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.topBarTitle = Utils.findRequiredViewAsType(source, R.id.toorBarTitle, "field 'topBarTitle'", TextView.class);
    target.linearTopbar = Utils.findRequiredViewAsType(source, R.id.linear_topbar, "field 'linearTopbar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_forget, "field 'btnForget' and method 'onViewClicked'");
    target.btnForget = Utils.castView(view, R.id.btn_forget, "field 'btnForget'", TextView.class);
    view2131755508 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
    // A second unbind fails here, since target and the view fields are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lockPatternView = null;
    target.messageTv = null;
    target.btn_change_login = null;
    target.topBarTitle = null;
    target.linearTopbar = null;
    target.btnForget = null;

    view2131755506.setOnClickListener(null);
    view2131755506 = null;
    view2131755508.setOnClickListener(null);
    view2131755508 = null;
    view2131755475.setOnClickListener(null);
    view2131755475 = null;

    this.target = null;
  }
}
