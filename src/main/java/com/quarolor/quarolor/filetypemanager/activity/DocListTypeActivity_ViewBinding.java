/*
 * Connects the layout's views to fields of a DocListTypeActivity and later disconnects them. The
 * constructor looks up each id under source and stores the view straight into the target's field.
 * It also keeps the target, so unbind can null the same fields; unbind only works after the
 * constructor has run. The string passed with each lookup names the field in the error raised when
 * that view cannot be bound.
 */
package com.quarolor.quarolor.filetypemanager.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarolor.quarolor.R;

/**
 * Binds the activity's annotated view fields by id. Every view is required, so a missing id or a
 * view of another class throws while this constructor runs.
 */
public class DocListTypeActivity_ViewBinding<T extends DocListTypeActivity> implements Unbinder {
  protected T target;

  /**
   * source must be the view whose tree holds every id below. The lookups run in this order, so the
   * first id that fails throws before the rest are bound.
   */
  @UiThread
  public DocListTypeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", PullToRefreshListView.class);
    target.recyclerType = Utils.findRequiredViewAsType(source, R.id.recycler_type, "field 'recyclerType'", RecyclerView.class);
    // data_loading and data_empty are bound as plain View, so their class is not checked; every
    // other id must match the class given.
    target.data_loading = Utils.findRequiredView(source, R.id.data_loading, "field 'data_loading'");
    target.data_empty = Utils.findRequiredView(source, R.id.data_empty, "field 'data_empty'");
    target.tv_delete_check = Utils.findRequiredViewAsType(source, R.id.tv_delete_check, "field 'tv_delete_check'", TextView.class);
    target.ivMoreOpration = Utils.findRequiredViewAsType(source, R.id.iv_more_opration, "field 'ivMoreOpration'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.titleTipText = Utils.findRequiredViewAsType(source, R.id.titleTipText, "field 'titleTipText'", TextView.class);
    target.frameType = Utils.findRequiredViewAsType(source, R.id.frame_type, "field 'frameType'", FrameLayout.class);
    target.ivListType = Utils.findRequiredViewAsType(source, R.id.iv_list_type, "field 'ivListType'", ImageView.class);
    target.morePicRelative = Utils.findRequiredViewAsType(source, R.id.morePicRelative, "field 'morePicRelative'", RelativeLayout.class);
    target.listTypeRelative = Utils.findRequiredViewAsType(source, R.id.list_type_Relative, "field 'listTypeRelative'", RelativeLayout.class);
  }

  /**
   * Clears every bound field. A second call throws, because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the activity's references to these views once unbind runs.
    target.back = null;
    target.listView = null;
    target.recyclerType = null;
    target.data_loading = null;
    target.data_empty = null;
    target.tv_delete_check = null;
    target.ivMoreOpration = null;
    target.ivBack = null;
    target.titleTipText = null;
    target.frameType = null;
    target.ivListType = null;
    target.morePicRelative = null;
    target.listTypeRelative = null;

    // Clearing target also drops this binding's own reference to the activity.
    this.target = null;
  }
}
