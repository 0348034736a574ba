/*
 * Connects a MyDownloadActivity to the views under source in the constructor and disconnects it in
 * unbind. Every click listener calls the one target.onClick, so that method must tell the views
 * apart by the View it receives. Views that carry a listener are also held in this object's
 * private fields, and that is the only way unbind can reach them again to remove the listener. The
 * activity's bound fields are usable only between construction and unbind, and unbind may run only
 * once.
 */
package com.quarolor.quarolor.aboutme.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarolor.quarolor.R;

/**
 * ButterKnife binding for MyDownloadActivity: eight required views, and clicks on back,
 * topOperationRelative, tv_delete_check and musicPlayImg sent to target.onClick.
 */
public class MyDownloadActivity_ViewBinding<T extends MyDownloadActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the back view after binding; the three view fields below hold tv_delete_check,
   * musicPlayImg and topOperationRelative, in that order.
   */
  private View view2131952501;

  private View view2131952502;

  private View view2131952503;

  private View view2131952504;

  @UiThread
  public MyDownloadActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.dataLoadings = Utils.findRequiredView(source, R.id.dataLoadings, "field 'dataLoadings'");
    // findRequiredView then castView, rather than one typed lookup, because the same view is
    // needed untyped for the listener and typed for the field.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", LinearLayout.class);
    view2131952501 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    // The field tv_title is filled from the pictureNameTxt id, so a layout change must keep that
    // id.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.pictureNameTxt, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_delete_check, "field 'tv_delete_check' and method 'onClick'");
    target.tv_delete_check = Utils.castView(view, R.id.tv_delete_check, "field 'tv_delete_check'", TextView.class);
    view2131952502 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.dataEmpty = Utils.findRequiredView(source, R.id.dataEmpty, "field 'dataEmpty'");
    target.lv_has_data = Utils.findRequiredViewAsType(source, R.id.lv_has_data, "field 'lv_has_data'", PullToRefreshListView.class);
    view = Utils.findRequiredView(source, R.id.musicPlayImg, "field 'musicPlayImg' and method 'onClick'");
    target.musicPlayImg = Utils.castView(view, R.id.musicPlayImg, "field 'musicPlayImg'", ImageView.class);
    view2131952503 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // topOperationRelative has no field on the activity; view2131952504 is its only reference.
    view = Utils.findRequiredView(source, R.id.topOperationRelative, "method 'onClick'");
    view2131952504 = view;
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

    target.dataLoadings = null;
    target.back = null;
    target.iv_back = null;
    target.tv_title = null;
    target.tv_delete_check = null;
    target.dataEmpty = null;
    target.lv_has_data = null;
    target.musicPlayImg = null;

    // Listeners are removed from the held views so they no longer call into the activity after
    // unbind.
    view2131952501.setOnClickListener(null);
    view2131952501 = null;
    view2131952502.setOnClickListener(null);
    view2131952502 = null;
    view2131952503.setOnClickListener(null);
    view2131952503 = null;
    view2131952504.setOnClickListener(null);
    view2131952504 = null;

    this.target = null;
  }
}
