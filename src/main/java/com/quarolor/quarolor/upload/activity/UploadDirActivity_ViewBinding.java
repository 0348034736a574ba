/*
 * Binds UploadDirActivity's title-bar views by resource id. Clicks on the back icon and on the
 * edit button are routed to its onClick through DebouncingOnClickListener. The constructor fills
 * the target's fields and keeps the two clickable views, so that unbind can detach their
 * listeners. unbind then clears everything, and it can run only once.
 */
package com.quarolor.quarolor.upload.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarolor.quarolor.R;

public class UploadDirActivity_ViewBinding<T extends UploadDirActivity> implements Unbinder {
  protected T target;

  /**
   * Back icon view, kept so unbind can remove its listener after the target field is nulled.
   */
  private View view2131952053;

  /**
   * Edit button view, kept for the same reason as the back icon.
   */
  private View view2131952438;

  @UiThread
  public UploadDirActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if source lacks the view; the quoted text names the field and method for the error
    // message.
    view = Utils.findRequiredView(source, R.id.titlebar_left, "field 'titlebar_left' and method 'onClick'");
    target.titlebar_left = Utils.castView(view, R.id.titlebar_left, "field 'titlebar_left'", ImageView.class);
    view2131952053 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_title_location = Utils.findRequiredViewAsType(source, R.id.tv_title_location, "field 'tv_title_location'", TextView.class);
    view = Utils.findRequiredView(source, R.id.action_edit, "field 'action_edit' and method 'onClick'");
    target.action_edit = Utils.castView(view, R.id.action_edit, "field 'action_edit'", TextView.class);
    view2131952438 = view;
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
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titlebar_left = null;
    target.tv_title_location = null;
    target.action_edit = null;

    // Listeners are removed through the stored views because the target's fields were nulled just
    // above.
    view2131952053.setOnClickListener(null);
    view2131952053 = null;
    view2131952438.setOnClickListener(null);
    view2131952438 = null;

    this.target = null;
  }
}
