/*
 * Connects CheckTokenDialogActivity's views when constructed and releases them in unbind. The
 * constructor finds the three required views in source, stores them in the target's fields and
 * attaches the button's click listener. unbind nulls those fields, removes the listener and drops
 * the target, so a second unbind throws IllegalStateException.
 */
package com.quarolor.quarolor.main.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarolor.quarolor.R;

/**
 * ButterKnife binding for CheckTokenDialogActivity: the title, the message and the re-login
 * button, whose click goes to target.onViewClicked().
 */
public class CheckTokenDialogActivity_ViewBinding<T extends CheckTokenDialogActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the listener from the same view it was set on.
   */
  private View view2131952521;

  @UiThread
  public CheckTokenDialogActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The lookup fails when the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'dialogTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialog_btn_left, "field 'dialogBtnLeft' and method 'onViewClicked'");
    target.dialogBtnLeft = Utils.castView(view, R.id.dialog_btn_left, "field 'dialogBtnLeft'", TextView.class);
    view2131952521 = view;
    // The debouncing listener ignores a click that follows one it just handled, so a quick double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dialogTitle = null;
    target.tvContent = null;
    target.dialogBtnLeft = null;

    view2131952521.setOnClickListener(null);
    view2131952521 = null;

    this.target = null;
  }
}
