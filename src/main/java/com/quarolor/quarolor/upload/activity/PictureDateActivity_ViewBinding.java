/*
 * Binds the picture screen's view fields to views found by id in a source view, and clears them
 * again. The constructor looks up each required view, casting it where the field needs a specific
 * type. unbind sets every bound field to null and drops the target, so a second unbind fails.
 */
package com.quarolor.quarolor.upload.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.main.view.FileActionView;
import com.quarolor.quarolor.upload.stickylistview.StickyListHeadersListView;

public class PictureDateActivity_ViewBinding<T extends PictureDateActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PictureDateActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws when the id is missing from the source view, naming the field in
    // the message; the typed variant also fails when the view has the wrong type.
    target.stickyList = Utils.findRequiredViewAsType(source, R.id.list, "field 'stickyList'", StickyListHeadersListView.class);
    target.btn_date_pic_upload = Utils.findRequiredViewAsType(source, R.id.btn_date_pic_upload, "field 'btn_date_pic_upload'", Button.class);
    target.text_path = Utils.findRequiredViewAsType(source, R.id.text_path, "field 'text_path'", TextView.class);
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", FileActionView.class);
    target.data_loading = Utils.findRequiredView(source, R.id.loading, "field 'data_loading'");
    target.data_empty = Utils.findRequiredView(source, R.id.data_empty, "field 'data_empty'");
    target.llyt_date_pic_upload_to = Utils.findRequiredViewAsType(source, R.id.llyt_date_pic_upload_to, "field 'llyt_date_pic_upload_to'", LinearLayout.class);
    target.rlyt_date_pic_upload_to = Utils.findRequiredViewAsType(source, R.id.rlyt_date_pic_upload_to, "field 'rlyt_date_pic_upload_to'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against repeated calls: after the first unbind the target is null, so a second call
    // throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.stickyList = null;
    target.btn_date_pic_upload = null;
    target.text_path = null;
    target.title_bar = null;
    target.data_loading = null;
    target.data_empty = null;
    target.llyt_date_pic_upload_to = null;
    target.rlyt_date_pic_upload_to = null;

    this.target = null;
  }
}
