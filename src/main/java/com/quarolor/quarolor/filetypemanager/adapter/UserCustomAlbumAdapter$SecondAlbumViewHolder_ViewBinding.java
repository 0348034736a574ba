/*
 * Connects a SecondAlbumViewHolder to its item view and later releases it. The constructor looks
 * up each of the three required views by id in the source view and stores it on the holder. unbind
 * clears those holder fields and then drops the holder reference.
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

public class UserCustomAlbumAdapter$SecondAlbumViewHolder_ViewBinding<T extends UserCustomAlbumAdapter.SecondAlbumViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public UserCustomAlbumAdapter$SecondAlbumViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is used only in the error ButterKnife raises when the id is missing
    // from the source view or the view is of another type.
    target.peopleImg = Utils.findRequiredViewAsType(source, R.id.peopleImg, "field 'peopleImg'", ImageView.class);
    target.tv_albums_name = Utils.findRequiredViewAsType(source, R.id.peopleNameTxt, "field 'tv_albums_name'", TextView.class);
    target.tv_albums_count = Utils.findRequiredViewAsType(source, R.id.peopleNumTxt, "field 'tv_albums_count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind call sets target to null, so any later call on the same binding throws
    // instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.peopleImg = null;
    target.tv_albums_name = null;
    target.tv_albums_count = null;

    this.target = null;
  }
}
