/*
 * Binds RemoteUploadFileActivity's annotated fields to the views of its layout and clears them
 * again; this is the binder ButterKnife.bind creates for that class. The constructor looks each id
 * up in source and casts the view to the field's type. It fails with an error naming the field
 * when a view is missing or has the wrong type. The upload button also gets a debouncing click
 * listener that calls onViewClicked. That button is kept so unbind can detach the listener after
 * clearing every field.
 */
package com.quarolor.quarolor.aiconnect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarolor.quarolor.R;
import com.quarolor.webdav.view.FolderSelector;

public class RemoteUploadFileActivity_ViewBinding<T extends RemoteUploadFileActivity> implements Unbinder {
  protected T target;

  /**
   * The upload button, held only so unbind can remove its click listener.
   */
  private View view2131951832;

  @UiThread
  public RemoteUploadFileActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mPathView = Utils.findRequiredViewAsType(source, R.id.et_navigate, "field 'mPathView'", FolderSelector.class);
    target.emptyImageView = Utils.findRequiredViewAsType(source, R.id.emptyImageView, "field 'emptyImageView'", ImageView.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.emptyTextView, "field 'emptyTextView'", TextView.class);
    target.emptyRl = Utils.findRequiredViewAsType(source, R.id.emptyRl, "field 'emptyRl'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    target.titlebarLeft = Utils.findRequiredViewAsType(source, R.id.titlebar_left, "field 'titlebarLeft'", ImageView.class);
    target.tvTitleLocation = Utils.findRequiredViewAsType(source, R.id.tv_title_location, "field 'tvTitleLocation'", TextView.class);
    target.actionEdit = Utils.findRequiredViewAsType(source, R.id.action_edit, "field 'actionEdit'", TextView.class);
    target.data_empty = Utils.findRequiredView(source, R.id.data_empty, "field 'data_empty'");
    target.data_loading = Utils.findRequiredView(source, R.id.data_loading, "field 'data_loading'");
    // One lookup serves both the field and the click binding, so its error text names both.
    View view = Utils.findRequiredView(source, R.id.btn_date_pic_upload, "field 'btnDatePicUpload' and method 'onViewClicked'");
    target.btnDatePicUpload = Utils.castView(view, R.id.btn_date_pic_upload, "field 'btnDatePicUpload'", Button.class);
    view2131951832 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.rlytDatePicUploadTo = Utils.findRequiredViewAsType(source, R.id.rlyt_date_pic_upload_to, "field 'rlytDatePicUploadTo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPathView = null;
    target.emptyImageView = null;
    target.emptyTextView = null;
    target.emptyRl = null;
    target.progressBar = null;
    target.listView = null;
    target.titlebarLeft = null;
    target.tvTitleLocation = null;
    target.actionEdit = null;
    target.data_empty = null;
    target.data_loading = null;
    target.btnDatePicUpload = null;
    target.rlytDatePicUploadTo = null;

    // The listener is cleared before the reference is dropped, so the button no longer calls into
    // the activity.
    view2131951832.setOnClickListener(null);
    view2131951832 = null;

    this.target = null;
  }
}
