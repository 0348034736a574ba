/*
 * Sets the activity's view fields from its layout and gives two of those views click listeners.
 * unbind then nulls those fields and removes the listeners, so the binding no longer holds the
 * activity's views or its click handler; a second unbind call throws.
 */
package com.quarolor.quarolor.filetypemanager.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarolor.quarolor.R;

/**
 * Binds UserCustomAlbumActivity's views by id and routes back and btn_add_photos to its onClick.
 * Every view is required, so a missing id or a view of another class throws while this
 * constructor runs.
 */
public class UserCustomAlbumActivity_ViewBinding<T extends UserCustomAlbumActivity> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.back so that unbind can still remove the listener after the activity's
   * fields are nulled.
   */
  private View viewBack;

  private View viewBtnAddPhotos;

  @UiThread
  public UserCustomAlbumActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Found as a plain View first so the same object can be kept for unbind, then cast to the
    // field's type.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", LinearLayout.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both buttons call the same onClick, which must tell them apart by the view it is passed.
        target.onClick(p0);
      }
    });
    // These views take no click handler, so each is found and cast in one step.
    target.pictureNameTxt = Utils.findRequiredViewAsType(source, R.id.pictureNameTxt, "field 'pictureNameTxt'", TextView.class);
    target.tv_delete_check = Utils.findRequiredViewAsType(source, R.id.tv_delete_check, "field 'tv_delete_check'", TextView.class);
    target.rlv_photos = Utils.findRequiredViewAsType(source, R.id.rlv_photos, "field 'rlv_photos'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_photos, "field 'btn_add_photos' and method 'onClick'");
    target.btn_add_photos = Utils.castView(view, R.id.btn_add_photos, "field 'btn_add_photos'", Button.class);
    viewBtnAddPhotos = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back = null;
    target.pictureNameTxt = null;
    target.tv_delete_check = null;
    target.rlv_photos = null;
    target.btn_add_photos = null;

    // Removing the listeners drops the references to the activity that they capture.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewBtnAddPhotos.setOnClickListener(null);
    viewBtnAddPhotos = null;

    // Nulled last, so any later unbind call reaches the guard above and throws.
    this.target = null;
  }
}
