/*
 * Binds LocalDirFragment's annotated fields to views in the inflated layout. It also connects both
 * upload controls to the fragment's onClick(View) through ButterKnife's debouncing listeners,
 * which ignore rapid repeat clicks. Each lookup is required, so a missing id fails at once, with
 * the field name in the message. unbind reverses all of this and may run only once.
 */
package com.quarolor.quarolor.upload.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarolor.quarolor.R;
import com.quarolor.webdav.view.FolderSelector;

public class LocalDirFragment_ViewBinding<T extends LocalDirFragment> implements Unbinder {
  protected T target;

  private View rlytDatePicUploadToView;

  private View btnDatePicUploadView;

  @UiThread
  public LocalDirFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mPathView = Utils.findRequiredViewAsType(source, R.id.et_navigate, "field 'mPathView'", FolderSelector.class);
    target.data_empty = Utils.findRequiredView(source, R.id.data_empty, "field 'data_empty'");
    target.data_loading = Utils.findRequiredView(source, R.id.data_loading, "field 'data_loading'");
    target.llyt_date_pic_upload_to = Utils.findRequiredView(source, R.id.llyt_date_pic_upload_to, "field 'llyt_date_pic_upload_to'");
    View view;
    // The view is kept in a field of the binding as well as in the target, so unbind can remove
    // its listener after the target fields are cleared.
    view = Utils.findRequiredView(source, R.id.rlyt_date_pic_upload_to, "field 'rlyt_date_pic_upload_to' and method 'onClick'");
    target.rlyt_date_pic_upload_to = view;
    rlytDatePicUploadToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_date_pic_upload, "field 'btn_date_pic_upload' and method 'onClick'");
    // castView checks that the found view is a Button and names the field in the error if it is
    // not.
    target.btn_date_pic_upload = Utils.castView(view, R.id.btn_date_pic_upload, "field 'btn_date_pic_upload'", Button.class);
    btnDatePicUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.text_path = Utils.findRequiredViewAsType(source, R.id.text_path, "field 'text_path'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPathView = null;
    target.data_empty = null;
    target.data_loading = null;
    target.llyt_date_pic_upload_to = null;
    target.rlyt_date_pic_upload_to = null;
    target.btn_date_pic_upload = null;
    target.text_path = null;
    target.listView = null;

    // The listeners are removed so the views no longer reach the fragment through them.
    rlytDatePicUploadToView.setOnClickListener(null);
    rlytDatePicUploadToView = null;
    btnDatePicUploadView.setOnClickListener(null);
    btnDatePicUploadView = null;

    this.target = null;
  }
}
