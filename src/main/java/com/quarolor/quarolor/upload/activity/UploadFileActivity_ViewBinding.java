/*
 * Binds UploadFileActivity's title bar, list, bottom upload bar, path text and loading and empty
 * views by resource id. Clicks on four of them (back icon, edit button, upload-to row and upload
 * button) go to the activity's onClick through DebouncingOnClickListener. The constructor sets the
 * target's fields and keeps each clickable view in a field of its own. unbind nulls the fields,
 * detaches those four listeners and clears the target, and it can run only once.
 */
package com.quarolor.quarolor.upload.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarolor.quarolor.R;

public class UploadFileActivity_ViewBinding<T extends UploadFileActivity> implements Unbinder {
  protected T target;

  /**
   * This field and the next three hold the clickable views, so that unbind can remove their
   * listeners after the target's fields are nulled.
   */
  private View view2131952053;

  private View view2131952438;

  private View view2131952085;

  private View view2131951832;

  @UiThread
  public UploadFileActivity_ViewBinding(final T target, View source) {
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
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.llyt_date_pic_upload_to = Utils.findRequiredViewAsType(source, R.id.llyt_date_pic_upload_to, "field 'llyt_date_pic_upload_to'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rlyt_date_pic_upload_to, "field 'rlyt_date_pic_upload_to' and method 'onClick'");
    // castView throws if the view found is not a LinearLayout.
    target.rlyt_date_pic_upload_to = Utils.castView(view, R.id.rlyt_date_pic_upload_to, "field 'rlyt_date_pic_upload_to'", LinearLayout.class);
    view2131952085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.text_path = Utils.findRequiredViewAsType(source, R.id.text_path, "field 'text_path'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_date_pic_upload, "field 'btn_date_pic_upload' and method 'onClick'");
    target.btn_date_pic_upload = Utils.castView(view, R.id.btn_date_pic_upload, "field 'btn_date_pic_upload'", Button.class);
    view2131951832 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // data_loading is bound to R.id.loading. Both it and data_empty are typed as plain View, so no
    // cast is needed.
    target.data_loading = Utils.findRequiredView(source, R.id.loading, "field 'data_loading'");
    target.data_empty = Utils.findRequiredView(source, R.id.data_empty, "field 'data_empty'");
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
    target.list = null;
    target.llyt_date_pic_upload_to = null;
    target.rlyt_date_pic_upload_to = null;
    target.text_path = null;
    target.btn_date_pic_upload = null;
    target.data_loading = null;
    target.data_empty = null;

    // Listeners are removed through the stored views because the matching target fields were
    // nulled above.
    view2131952053.setOnClickListener(null);
    view2131952053 = null;
    view2131952438.setOnClickListener(null);
    view2131952438 = null;
    view2131952085.setOnClickListener(null);
    view2131952085 = null;
    view2131951832.setOnClickListener(null);
    view2131951832 = null;

    this.target = null;
  }
}
