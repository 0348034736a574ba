/*
 * Binds a UserAlbumAdapter row holder's four view fields to views found by id in the inflated row,
 * and clears them again on unbind. The constructor fills the target before any unbind, and a
 * second unbind throws.
 */
package com.quarolor.quarolor.filetypemanager.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarolor.quarolor.R;

public class UserAlbumAdapter$UserAlbumHolder_ViewBinding<T extends UserAlbumAdapter.UserAlbumHolder> implements Unbinder {
  protected T target;

  @UiThread
  public UserAlbumAdapter$UserAlbumHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class,
    // and the quoted text names the field in that error.
    target.iv_photo = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'iv_photo'", ImageView.class);
    target.tv_albums_name = Utils.findRequiredViewAsType(source, R.id.tv_albums_name, "field 'tv_albums_name'", TextView.class);
    target.tv_albums_count = Utils.findRequiredViewAsType(source, R.id.tv_albums_count, "field 'tv_albums_count'", TextView.class);
    target.iv_selected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'iv_selected'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails loudly instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_photo = null;
    target.tv_albums_name = null;
    target.tv_albums_count = null;
    target.iv_selected = null;

    this.target = null;
  }
}
