/*
 * Connects MusicListTypeActivity to the views of its layout: the constructor looks up ten views
 * under source and writes them into the activity's fields, and unbind writes null back into the
 * same fields. The activity must not use these fields before the constructor has run, and unbind
 * may run only once afterwards.
 */
package com.quarolor.quarolor.filetypemanager.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarolor.quarolor.R;

/**
 * Binds the activity's annotated view fields by id. Every view is required, so a missing id or a
 * view of another class throws while this constructor runs.
 */
public class MusicListTypeActivity_ViewBinding<T extends MusicListTypeActivity> implements Unbinder {
  /**
   * Kept so that unbind can reach the same activity. It is null after unbind, which is how a
   * repeated call is detected.
   */
  protected T target;

  @UiThread
  public MusicListTypeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.musicPlayImg = Utils.findRequiredViewAsType(source, R.id.musicPlayImg, "field 'musicPlayImg'", ImageView.class);
    // The tv_title field is bound to the pictureNameTxt id, so the field name and the id differ.
    // Renaming either one must keep this pairing.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.pictureNameTxt, "field 'tv_title'", TextView.class);
    target.tv_delete_check = Utils.findRequiredViewAsType(source, R.id.tv_delete_check, "field 'tv_delete_check'", TextView.class);
    // data_empty and data_loading are looked up as plain View, so no class is checked and any view
    // type in the layout is accepted.
    target.data_empty = Utils.findRequiredView(source, R.id.data_empty, "field 'data_empty'");
    target.data_loading = Utils.findRequiredView(source, R.id.data_loading, "field 'data_loading'");
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    // The view under the listView id must be a PullToRefreshListView. A plain ListView there
    // throws while this constructor runs.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", PullToRefreshListView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.iv_more_opration = Utils.findRequiredViewAsType(source, R.id.iv_more_opration, "field 'iv_more_opration'", ImageView.class);
    target.topOperationRelative = Utils.findRequiredViewAsType(source, R.id.topOperationRelative, "field 'topOperationRelative'", FrameLayout.class);
  }

  /**
   * Clears every bound field. A second call throws, because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    // A local copy is taken so the check and the clearing below work on one reference before
    // this.target is dropped at the end.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.musicPlayImg = null;
    target.tv_title = null;
    target.tv_delete_check = null;
    target.data_empty = null;
    target.data_loading = null;
    target.back = null;
    target.listView = null;
    target.iv_back = null;
    target.iv_more_opration = null;
    target.topOperationRelative = null;

    this.target = null;
  }
}
